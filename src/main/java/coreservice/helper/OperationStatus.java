/*
 * Translates the integer status codes returned by services into HTTP responses. A fixed table
 * pairs each known code with an HTTP status and a message. handle wraps the code and message in a
 * BasicResponse, while handleCustom builds a map body that also carries the OpStatus data. Both
 * look codes up through outcomeOf, so a code absent from the table gets 500 and "Unexpected Error"
 * but still echoes the original code in the body.
 */
package coreservice.helper;

import coreservice.global.dto.BasicResponse;

import genericlibrary.lib.generic.OpStatus;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

/**
 * Turns the status codes of the services into responses: 0 is success, the others are errors.
 */
@Component
public class OperationStatus {

    /**
     * Pairs the HTTP status sent to the client with the message put in the response body.
     */
    private record Outcome(HttpStatus httpStatus, String message) {}

    /**
     * Map.ofEntries builds an immutable map and throws on a duplicate key, so each code appears
     * once. The codes have gaps, such as -12, -16, -17, -19 to -24, -33 and -35, and those fall
     * back to the -1 entry.
     */
    private static final Map<Integer, Outcome> OUTCOMES = Map.ofEntries(
            Map.entry(0, new Outcome(HttpStatus.OK, "Success")),
            Map.entry(-1, new Outcome(HttpStatus.INTERNAL_SERVER_ERROR, "Unexpected Error")),
            Map.entry(-2, new Outcome(HttpStatus.FORBIDDEN, "Not allowed")),
            Map.entry(-3, new Outcome(HttpStatus.NOT_FOUND, "Not found")),
            Map.entry(-4, new Outcome(HttpStatus.NOT_ACCEPTABLE, "Not allowed in this state")),
            Map.entry(-5, new Outcome(HttpStatus.NOT_FOUND, "Team not found or not confirmed")),
            Map.entry(-6, new Outcome(HttpStatus.NOT_FOUND, "Challenge not found")),
            Map.entry(-7, new Outcome(HttpStatus.NOT_FOUND, "Player not found")),
            Map.entry(-8, new Outcome(HttpStatus.NOT_ACCEPTABLE, "Player is already playing in the other team")),
            Map.entry(-9, new Outcome(HttpStatus.NOT_ACCEPTABLE, "Request already sent")),
            Map.entry(-10, new Outcome(HttpStatus.NOT_ACCEPTABLE, "Already a member")),
            Map.entry(-11, new Outcome(HttpStatus.BAD_REQUEST, "File is empty")),
            Map.entry(-13, new Outcome(HttpStatus.NOT_FOUND, "Album not found")),
            Map.entry(-14, new Outcome(HttpStatus.NOT_ACCEPTABLE, "The team needs another captain")),
            Map.entry(-15, new Outcome(HttpStatus.INTERNAL_SERVER_ERROR, "File could not be stored")),
            Map.entry(-18, new Outcome(HttpStatus.BAD_REQUEST, "Team id is required")),
            Map.entry(-25, new Outcome(HttpStatus.BAD_REQUEST, "Paid tournament needs payment type and entry fee")),
            Map.entry(-26, new Outcome(HttpStatus.NOT_FOUND, "Tournament not found")),
            Map.entry(-27, new Outcome(HttpStatus.NOT_ACCEPTABLE, "Bank account needs bank transfer payment")),
            Map.entry(-28, new Outcome(HttpStatus.NOT_ACCEPTABLE, "Bank account needs a paid tournament")),
            Map.entry(-29, new Outcome(HttpStatus.NOT_ACCEPTABLE, "Bank account exists")),
            Map.entry(-30, new Outcome(HttpStatus.NOT_ACCEPTABLE, "Tournament is full")),
            Map.entry(-31, new Outcome(HttpStatus.NOT_FOUND, "Prize not found")),
            Map.entry(-32, new Outcome(HttpStatus.NOT_ACCEPTABLE, "Team is not waiting for payment")),
            Map.entry(-34, new Outcome(HttpStatus.NOT_FOUND, "Tournament missing")),
            Map.entry(-36, new Outcome(HttpStatus.NOT_ACCEPTABLE, "Not enough points")),
            Map.entry(-37, new Outcome(HttpStatus.NOT_FOUND, "Receipt not found")),
            Map.entry(-38, new Outcome(HttpStatus.NOT_FOUND, "Participant not found"))
    );

    /**
     * Example: handle(-3) gives 404 with body code -3 and "Not found"; handle(-99) gives 500 with
     * code -99 and "Unexpected Error".
     */
    public ResponseEntity<?> handle(int status) {
        Outcome outcome = outcomeOf(status);
        return ResponseEntity.status(outcome.httpStatus()).body(new BasicResponse(status, outcome.message()));
    }

    /**
     * Status and message come from opStatus's code, and its data is passed through unchanged
     * whatever the code is.
     */
    public ResponseEntity<?> handleCustom(OpStatus<?> opStatus) {
        Outcome outcome = outcomeOf(opStatus.getStatus());
        // LinkedHashMap keeps insertion order, so the body iterates as responseCode, message,
        // data.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("responseCode", opStatus.getStatus());
        body.put("message", outcome.message());
        body.put("data", opStatus.getData());
        return ResponseEntity.status(outcome.httpStatus()).body(body);
    }

    private Outcome outcomeOf(int status) {
        // The fallback depends on the -1 entry being present, so this lookup does not return null
        // for unknown codes.
        return OUTCOMES.getOrDefault(status, OUTCOMES.get(-1));
    }
}
