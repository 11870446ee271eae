package coreservice.global.model;

/**
 * Invitation stores these by name, so a constant's name is part of the stored data.
 */
public enum ModuleType {
    /*
     * The module an invitation refers to; invitations with the same target id
     * are told apart by their module.
     * */

    Team, Challenge, Tournament

}
