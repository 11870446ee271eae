/*
 * Carries a validated album title and privacy id, and toAlbum builds a new Album from them with a
 * fresh empty HashSet as the second argument.
 */
package coreservice.global.dto;

import coreservice.global.model.Album;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.HashSet;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AlbumRequest {
    @NotBlank(message = "title is required")
    private String title;

    @NotNull(message = "privacy is required")
    private Long privacyId;

    public Album toAlbum() {
        return new Album(this.title, new HashSet<>(), this.privacyId);
    }
}
