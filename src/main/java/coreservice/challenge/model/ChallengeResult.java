/*
 * Stores the outcome of a challenge as WinA or WinB. The unique challengeId allows one row per
 * challenge, so selectWinner updates an existing row instead of inserting. Rows with deleted true
 * are filtered out of queries.
 */
package coreservice.challenge.model;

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
@Entity(name = "challenge_results")
@Where(clause = "deleted=false")
public class ChallengeResult extends GenericEntity<ChallengeResult> {
    @Column(nullable = false, unique = true)
    private Long challengeId;

    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private ResultType result;

    @Override
    public void update(ChallengeResult genericEntity) {

    }
}
