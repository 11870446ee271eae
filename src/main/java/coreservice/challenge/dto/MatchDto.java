/*
 * Read-only view of a tournament match, returned as is by getTournamentMatchByMatchId. It carries
 * both sides' ids, ratings, names and pictures next to the challenge fields and result.
 */
package coreservice.challenge.dto;

import coreservice.challenge.model.ChallengeStatus;
import coreservice.challenge.model.ChallengeType;
import coreservice.challenge.model.ResultType;

import java.time.LocalDateTime;

public interface MatchDto {
    Long getId();
    LocalDateTime getDateAndTime();
    ChallengeType getType();
    Long getHostId();
    Long getCoHostId();
    ChallengeStatus getStatus();
    Long getAreaId();
    Float getHostRating();
    Float getCoHostRating();
    String getLocation();
    Long getCreatedBy();
    ResultType getResult();
    String getHostName();
    String getHostProfilePicture();
    String getCoHostName();
    String getCoHostProfilePicture();
}
