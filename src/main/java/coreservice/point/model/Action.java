/*
 * Maps a named action, scoped by service and module names and tagged with an ActionType, to the
 * actions table through JPA. ActionRule, PointTransaction and Transaction each point at a row here
 * through an action_id column. ActionRepository looks these rows up by name, service name, module
 * name or owning rule.
 */
package coreservice.point.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import org.hibernate.annotations.Where;

/**
 * Hibernate adds the deleted=false predicate to the queries it generates for this entity, so rows
 * flagged deleted are skipped; native SQL is not rewritten.
 */
@Entity(name = "actions")
@Where(clause = "deleted=false")
public class Action extends GenericEntity<Action> {
    @Column(nullable = false)
    private String name;

    private String serviceName;
    private String moduleName;

    /**
     * Stored as the constant's name, so renaming System or External leaves existing rows
     * unreadable as that constant.
     */
    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private ActionType type;

    @Override
    public void update(Action genericEntity) {

    }

    public Action(final String name,
                  final String serviceName,
                  final String moduleName,
                  final ActionType type) {
        this.name = name;
        this.serviceName = serviceName;
        this.moduleName = moduleName;
        this.type = type;
    }

    public Action() {}

    public void setName(final String name) {
        this.name = name;
    }

    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    public void setModuleName(final String moduleName) {
        this.moduleName = moduleName;
    }

    public void setType(final ActionType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public ActionType getType() {
        return type;
    }
}
