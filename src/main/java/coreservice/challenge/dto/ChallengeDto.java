/*
 * Getter-only view of a challenge holding its time, type, area, sport, status and result, with
 * host and co-host ids and their ratings instead of team names or pictures.
 */
package coreservice.challenge.dto;

import coreservice.challenge.model.ChallengeStatus;
import coreservice.challenge.model.ChallengeType;
import coreservice.challenge.model.ResultType;

import java.time.LocalDateTime;

public interface ChallengeDto {
    Long getId();
    LocalDateTime getDateAndTime();
    ChallengeType getType();
    Long getHostId();
    Long getCoHostId();
    Long getAreaId();
    Long getSportId();
    ChallengeStatus getStatus();
    ResultType getResult();
    Float getHostRating();
    Float getCoHostRating();
}
