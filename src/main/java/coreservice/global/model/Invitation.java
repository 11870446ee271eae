/*
 * JPA entity recording that a user was invited to a target, where the stored module type says what
 * kind of target the id refers to. The Where clause filters soft-deleted rows out of entity
 * queries. InvitationRepository can check whether the same target, user and module combination
 * already exists.
 */
package coreservice.global.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import org.hibernate.annotations.Where;

@Entity(name = "invitations")
@Where(clause = "deleted=false")
public class Invitation extends GenericEntity<Invitation> {

    private Long targetId;

    private Long userId;

    /**
     * Stored as the constant's name, so renaming a ModuleType constant leaves existing rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    private ModuleType module;

    @Override
    public void update(Invitation genericEntity) {

        // The module is not copied, so update never moves an invitation to another module.
        setTargetId(genericEntity.getTargetId());
        setUserId(genericEntity.getUserId());

    }

    public Long getTargetId() {
        return this.targetId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public ModuleType getModule() {
        return this.module;
    }

    public void setTargetId(final Long targetId) {
        this.targetId = targetId;
    }

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public void setModule(final ModuleType module) {
        this.module = module;
    }

    public Invitation(final Long targetId, final Long userId, final ModuleType module) {
        this.targetId = targetId;
        this.userId = userId;
        this.module = module;
    }

    public Invitation() {
    }
}
