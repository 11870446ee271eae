/*
 * Lists the two kinds an Action may carry, persisted by name.
 */
package coreservice.point.model;

public enum ActionType {
    System,
    External
}
