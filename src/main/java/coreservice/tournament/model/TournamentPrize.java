/*
 * Holds a titled prize text attached to one tournament through a lazily loaded foreign key, with
 * soft-deleted rows filtered out.
 */
package coreservice.tournament.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@Entity(name = "tournament_prizes")
@Where(clause = "deleted=false")
public class TournamentPrize extends GenericEntity<TournamentPrize> {
    @Column(nullable = false)
    private String title;

    @Column(nullable = false)
    private String body;

    /**
     * CascadeType.ALL propagates every entity operation on a prize, including persist and remove,
     * to its tournament. The tournament is loaded only when first accessed.
     */
    @ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "tournament_id", referencedColumnName = "id")
    private Tournament tournament;

    /**
     * Replaces the tournament reference as well as the text, so an update can move a prize to
     * another tournament.
     */
    @Override
    public void update(TournamentPrize genericEntity) {
        this.setTitle(genericEntity.getTitle());
        this.setBody(genericEntity.getBody());
        this.setTournament(genericEntity.getTournament());
    }
}
