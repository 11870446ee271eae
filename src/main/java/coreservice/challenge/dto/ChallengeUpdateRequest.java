/*
 * Carries the editable fields of an existing challenge, with Bean Validation constraints on six
 * required fields and on the two date/time strings. Challenge.updateFromRequest copies every field
 * onto the entity, nulls included, parsing the strings with DateTimeHelper.
 */
package coreservice.challenge.dto;

import coreservice.util.DateTimeHelper;

import jakarta.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ChallengeUpdateRequest {
    // challenge date and time MUST BE in the future
    @DateTimeHelper.FutureDateTime
    String dateAndTime;
    @NotNull(message = "challenge estimated cost is required")
    Double estimatedCost;
    @NotNull(message = "challenge minimum number of players is required")
    Integer minimumPlayers;
    String about;
    /**
     * Optional: a null reportingTime stays null in updateFromRequest instead of being parsed.
     */
    @DateTimeHelper.Time
    String reportingTime;
    Short minAge;
    Short maxAge;
    String location;
    @NotNull(message = "challenge Area is required")
    Long areaId;
    @NotNull(message = "challenge gender is required")
    Long genderId;
    @NotNull(message = "challenge privacy is required")
    Long privacyId;
    @NotNull(message = "challenge sport is required")
    Long sportId;
}
