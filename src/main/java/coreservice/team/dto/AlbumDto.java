/*
 * Getter-only view exposing an album's id and title.
 */
package coreservice.team.dto;

public interface AlbumDto {
    Long getId();

    String getTitle();
}
