/*
 * Persisted task entity with a required title, an optional description and an isDone flag that
 * starts as false. The @Where clause leaves rows whose deleted column is true out of entity
 * queries.
 */
package coreservice.team.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Getter
@Setter
@NoArgsConstructor
@Entity(name = "tasks")
@Where(clause = "deleted=false")
public class Task extends GenericEntity<Task> {
    @Column(nullable = false)
    private String title;

    private String description;

    @Column(nullable = false)
    private Boolean isDone = false;

    @Override
    public void update(Task genericEntity) {

    }
}
