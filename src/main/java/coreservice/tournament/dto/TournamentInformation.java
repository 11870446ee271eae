/*
 * Getter view with a tournament's full details: type, dates, location, team limits, payment and
 * fee, rules, and the organizer, privacy, area and sport ids. Unlike TournamentCard, it returns
 * the type as TournamentType rather than String.
 */
package coreservice.tournament.dto;

import coreservice.tournament.model.OrganizerType;
import coreservice.tournament.model.PaymentType;
import coreservice.tournament.model.TournamentType;

import java.time.LocalDateTime;

public interface TournamentInformation {
    Long getId();

    TournamentType getType();

    LocalDateTime getStartingDate();

    LocalDateTime getFinishingDate();

    String getLocation();

    Integer getMaxNumberOfTeams();

    Integer getMinimumPlayersPerTeam();

    PaymentType getPaymentType();

    Double getEntryFee();

    String getRulesAndRegulation();

    Long getOrganizerId();
    OrganizerType getOrganizerType();

    Long getPrivacyId();

    Long getAreaId();

    Long getSportId();
}
