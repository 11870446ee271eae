/*
 * Kinds of challenge; each decides what hostId and coHostId hold.
 */
package coreservice.challenge.model;

public enum ChallengeType {
    Individual, Team, Practice, Match
}
