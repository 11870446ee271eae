/*
 * Carries a count alongside a list of per-field validation errors.
 */
package coreservice.global.dto;

import java.util.List;

public record ValidationErrorResponse(Integer count, List<ValidationError> errors) {
}
