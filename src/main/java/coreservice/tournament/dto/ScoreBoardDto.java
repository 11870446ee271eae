/*
 * Read-only getter view of a score board row: id, document text and audit fields.
 */
package coreservice.tournament.dto;

import java.time.LocalDateTime;

public interface ScoreBoardDto {
    Long getId();

    String getDocument();

    LocalDateTime getCreatedAt();

    LocalDateTime getUpdatedAt();

    Long getCreatedBy();

    Long getUpdatedBy();
}
