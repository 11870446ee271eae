/*
 * Holds the fields of a team request and copies them into a new Team in toTeam.
 * Team.updateFromRequest reuses toTeam to overwrite an existing team, so creation from this class
 * and edits read the same nine fields.
 */
package coreservice.team.dto;

import coreservice.team.model.Team;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TeamRequest {
    @NotBlank(message = "name is required")
    private String name;

    @NotNull(message = "minimum age is required")
    private Integer minAge;

    @NotNull(message = "maximum age is required")
    private Integer maxAge;

    @NotNull(message = "area is required")
    private Long areaId;

    @NotNull(message = "gender is required")
    private Long genderId;

    @NotNull(message = "sport is required")
    private Long sportId;

    @NotNull(message = "privacy is required")
    private Long privacyId;

    /**
     * about is optional, so a null here clears the team's about text when the request goes through
     * Team.update.
     */
    private String about;

    @NotNull(message = "maximum number of players is required")
    private Integer maxNumOfPlayers;

    /**
     * Only these nine fields are copied; id, profile picture, tasks and albums keep their Team
     * defaults.
     */
    public Team toTeam() {
        Team team = new Team();
        team.setName(this.getName());
        team.setMinAge(this.getMinAge());
        team.setMaxAge(this.getMaxAge());
        team.setAreaId(this.getAreaId());
        team.setGenderId(this.getGenderId());
        team.setSportId(this.getSportId());
        team.setPrivacyId(this.getPrivacyId());
        team.setAbout(this.getAbout());
        team.setMaxNumOfPlayers(this.getMaxNumOfPlayers());
        return team;
    }
}
