/*
 * Stores a score board document for a tournament in the score_boards table, with soft-deleted rows
 * hidden from queries.
 */
package coreservice.tournament.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Getter
@Setter
@Entity
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "score_boards")
@Where(clause = "deleted=false")
public class ScoreBoard extends GenericEntity<ScoreBoard> {

    /**
     * No two score boards, even in different tournaments, may hold the same document string.
     */
    @Column(nullable = false, unique = true)
    private String document;
    /**
     * Many score boards may share one tournament. The join column is nullable and loaded eagerly
     * by JPA's many-to-one default.
     */
    @ManyToOne
    @JoinColumn(name = "tournament_id", referencedColumnName = "id")
    private Tournament tournament;

    @Override
    public void update(ScoreBoard genericEntity) {

    }
}
