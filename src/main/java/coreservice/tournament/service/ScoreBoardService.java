/*
 * Declares the score-board operations: storing uploaded documents for a tournament, fetching one
 * record by id, and paging document summaries for a tournament.
 */
package coreservice.tournament.service;

import coreservice.tournament.dto.ScoreBoardDto;
import coreservice.tournament.model.ScoreBoard;
import coreservice.tournament.model.Tournament;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.web.multipart.MultipartFile;

public interface ScoreBoardService {
    /**
     * Returns an int status code, with 0 meaning every file was stored and recorded.
     */
    int createScoreBoardDocuments(Long userId, Tournament tournament, MultipartFile[] files);

    Optional<ScoreBoard> getById(Long scoreBoardId);

    Page<ScoreBoardDto> getScoreBoardDtoByTournamentId(Long tournamentId, Pageable pageable);
}
