/*
 * Registers a team in a tournament by id and tracks its registration status, with soft-deleted
 * rows excluded from loads.
 */
package coreservice.tournament.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Where;

@Getter
@Setter
@ToString
@Entity(name = "tournament_participants")
@Where(clause = "deleted=false")
public class TournamentParticipant extends GenericEntity<TournamentParticipant> {
    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private TournamentParticipantStatus status;

    @Column(nullable = false)
    private Long tournamentId;

    @Column(nullable = false)
    private Long teamId;

    /**
     * Overwrites the status and both ids from the given entity, so an update can also move the row
     * to another tournament or team.
     */
    @Override
    public void update(TournamentParticipant genericEntity) {
        this.setStatus(genericEntity.getStatus());
        this.setTournamentId(genericEntity.getTournamentId());
        this.setTeamId(genericEntity.getTeamId());
    }
}
