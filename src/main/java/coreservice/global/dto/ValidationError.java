/*
 * Names one invalid field together with the message describing its problem.
 */
package coreservice.global.dto;

public record ValidationError(String field, String message) {
}
