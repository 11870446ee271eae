/*
 * Carries a numeric status code and a message as a simple response body.
 */
package coreservice.global.dto;

public record BasicResponse(int responseCode, String message) {
}
