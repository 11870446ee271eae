/*
 * Records that a user hosts a tournament, linking the two by raw ids, with soft-deleted rows
 * filtered out.
 */
package coreservice.tournament.model;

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
@Entity(name = "tournament_hosts")
@Where(clause = "deleted=false")
@AllArgsConstructor
@NoArgsConstructor
public class TournamentHost extends GenericEntity<TournamentHost> {
    @Column(nullable = false)
    private Long tournamentId;

    @Column(nullable = false)
    private Long userId;

    /**
     * Has an empty body, so a generic update leaves both ids as they were.
     */
    @Override
    public void update(TournamentHost genericEntity) {

    }
}
