/*
 * Read-only view exposing a media item's name, base name and extension.
 */
package coreservice.global.dto;

public interface MediaResponse {
    String getName();

    String getBaseName();

    String getExtension();
}
