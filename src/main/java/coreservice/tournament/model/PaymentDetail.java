/*
 * Stores a document string against a tournament id and a team id, both kept as plain ids rather
 * than mapped entity links. All three columns are non-null, and soft-deleted rows are hidden from
 * queries.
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
@Entity(name = "payment_details")
@NoArgsConstructor
@AllArgsConstructor
@Where(clause = "deleted=false")
public class PaymentDetail extends GenericEntity<PaymentDetail> {
    @Column(nullable = false)
    private Long tournamentId;
    @Column(nullable = false)
    private Long teamId;
    @Column(nullable = false)
    private String document;

    @Override
    public void update(PaymentDetail genericEntity) {

    }
}
