/*
 * Immutable record for a challenge card, carrying the challenge's id, type, time, area, sport,
 * status and result, plus picture, name, rating and id for each side, team A and team B.
 */
package coreservice.challenge.dto;

import coreservice.challenge.model.ChallengeStatus;
import coreservice.challenge.model.ChallengeType;
import coreservice.challenge.model.ResultType;

import java.time.LocalDateTime;

public record ChallengeCardDto (Long id, ChallengeType type, String teamAPicture, String teamAName, Float teamARating,
                                String teamBPicture, String teamBName, Float teamBRating, LocalDateTime dateAndTime, Long areaId,
                                ChallengeStatus status, ResultType result, Long sportId, Long teamAId, Long teamBId) {}
