/*
 * The two roles a team member can hold, which TeamPlayer stores by name.
 */
package coreservice.team.model;

public enum TeamPlayerRole {
    Captain, Player
}
