/*
 * Request body for scheduling a match between two teams at a location and time.
 */
package coreservice.tournament.dto;

import coreservice.util.DateTimeHelper;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MatchRequest {
    @NotNull(message = "match team 1 is required")
    private Long teamOneId;

    @NotNull(message = "match team 2 is required")
    private Long teamTwoId;

    @NotBlank(message = "match location is required")
    private String location;

    /**
     * Kept as a String and checked by DateTimeHelper's FutureDateTime constraint rather than
     * NotNull, so the rules for this field live in that annotation.
     */
    @DateTimeHelper.FutureDateTime(message = "match date and time is required")
    private String dateAndTime;
}
