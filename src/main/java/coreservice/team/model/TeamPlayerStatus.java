/*
 * Membership states of a team player, which TeamPlayer stores by constant name.
 */
package coreservice.team.model;

public enum TeamPlayerStatus {
    New, Approved, Rejected, Left
}
