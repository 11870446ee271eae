/*
 * Outcome stored in ChallengeResult and chosen through SelectWinnerRequest.
 */
package coreservice.challenge.model;

public enum ResultType {
    WinA, WinB
}
