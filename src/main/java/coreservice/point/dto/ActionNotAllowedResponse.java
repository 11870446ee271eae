/*
 * Data type of the OpStatus returned when a rule is fired, holding current points and action
 * points.
 */
package coreservice.point.dto;

public record ActionNotAllowedResponse(Integer currentPoints, Integer actionPoints) {}
