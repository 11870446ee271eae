/*
 * Persisted link between a user and a team, with an optional position, a status and a role stored
 * as enum names, and an isAdmin flag.
 */
package coreservice.team.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity(name = "team_players")
@Where(clause = "deleted=false")
public class TeamPlayer extends GenericEntity<TeamPlayer> {
    @Column(nullable = false)
    private Long userId;

    @Column(nullable = false)
    private Long teamId;

    private Long positionId;

    /**
     * EnumType.STRING stores the constant name, such as Approved, so renaming a TeamPlayerStatus
     * or TeamPlayerRole constant stops existing rows from mapping back.
     */
    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private TeamPlayerStatus status;

    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private TeamPlayerRole teamPlayerRole;

    private Boolean isAdmin;

    @Override
    public void update(TeamPlayer genericEntity) {

    }
}
