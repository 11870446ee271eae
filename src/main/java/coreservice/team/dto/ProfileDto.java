/*
 * Immutable record of a user's id, name and image.
 */
package coreservice.team.dto;

public record ProfileDto(Long userId, String name, String image) {
}
