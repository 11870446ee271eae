/*
 * Records one team player on one side of a non-Individual challenge. Rows with deleted set are
 * hidden by the filter, and the service removes a player by setting deleted instead of deleting
 * the row.
 */
package coreservice.challenge.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity(name = "challenge_participants")
@Where(clause = "deleted=false")
public class ChallengeParticipant extends GenericEntity<ChallengeParticipant> {
    @Column(nullable = false)
    private Long challengeId;

    @Column(nullable = false)
    private Long teamPlayerId;

    private Long teamId;

    // the host's side is team A
    @Column(name = "teama", nullable = false)
    private Boolean teamA;

    @Override
    public void update(ChallengeParticipant genericEntity) {

    }
}
