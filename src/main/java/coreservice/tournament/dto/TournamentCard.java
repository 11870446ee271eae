/*
 * Getter view with the summary fields for listing a tournament, including organizer, privacy, area
 * and sport ids.
 */
package coreservice.tournament.dto;

import coreservice.tournament.model.OrganizerType;

public interface TournamentCard {
    Long getId();

    String getName();

    String getType();

    Integer getMaxNumberOfTeams();

    String getProfilePicture();

    Long getOrganizerId();
    OrganizerType getOrganizerType();

    Long getPrivacyId();

    Long getAreaId();

    Long getSportId();
}
