/*
 * Holds validated input for creating a tournament and turns it into a Tournament entity owned by
 * the calling user. Bean Validation checks the annotated fields first. toTournament then copies
 * them across, parsing both date strings through DateTimeHelper.
 */
package coreservice.tournament.dto;

import coreservice.tournament.model.OrganizerType;
import coreservice.tournament.model.PaymentType;
import coreservice.tournament.model.Tournament;
import coreservice.tournament.model.TournamentType;
import coreservice.util.DateTimeHelper;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TournamentRequest {
    @NotBlank(message = "name is required")
    private String name;

    @NotNull(message = "type is required")
    private TournamentType type;

    /**
     * Kept as a string here and only parsed into a LocalDateTime in toTournament.
     */
    @DateTimeHelper.FutureDateTime
    private String startingDate;

    @DateTimeHelper.FutureDateTime
    private String finishingDate;

    @NotBlank(message = "location is required")
    private String location;

    @NotNull(message = "total teams is required")
    private Integer maxNumberOfTeams;

    @NotNull(message = "minimum players per team is required")
    private Integer minimumPlayersPerTeam;

    private PaymentType paymentType;

    /**
     * Stays 0.0 when the no-argument constructor is used and the field is never set. An explicit
     * null, or the all-arguments constructor, replaces it.
     */
    private Double entryFee = 0.0;

    private String rulesAndRegulations;

    @NotNull(message = "privacy is required")
    private Long privacyId;

    @NotNull(message = "area is required")
    private Long areaId;

    @NotNull(message = "Sport is required")
    private Long sportId;

    /**
     * The given user id becomes the organizer (with OrganizerType.User), the creator and the last
     * updater. Nothing else on the new entity is set here.
     */
    public Tournament toTournament(Long userId){
        Tournament tournament = new Tournament();
        tournament.setName(this.getName());
        tournament.setType(this.getType());
        tournament.setStartingDate(DateTimeHelper.stringToLocalDateTime(this.getStartingDate()));
        tournament.setFinishingDate(DateTimeHelper.stringToLocalDateTime(this.getFinishingDate()));
        tournament.setLocation(this.getLocation());
        tournament.setMaxNumberOfTeams(this.getMaxNumberOfTeams());
        tournament.setMinimumPlayersPerTeam(this.getMinimumPlayersPerTeam());
        tournament.setPaymentType(this.getPaymentType());
        tournament.setEntryFee(this.getEntryFee());
        tournament.setRulesAndRegulation(this.getRulesAndRegulations());
        tournament.setPrivacyId(this.getPrivacyId());
        tournament.setAreaId(this.getAreaId());
        tournament.setSportId(this.getSportId());
        tournament.setOrganizedBy(userId);
        tournament.setOrganizerType(OrganizerType.User);
        tournament.setCreatedBy(userId);
        tournament.setUpdatedBy(userId);
        return tournament;
    }
}
