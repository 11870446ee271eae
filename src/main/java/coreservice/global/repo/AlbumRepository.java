/*
 * Spring Data repository for albums that reaches teams and tournaments through the team_albums and
 * tournament_albums link tables with native SQL. The paged queries take an optional privacy id,
 * where null means every privacy level. They reuse the shared count query strings so Spring can
 * compute page totals. The list queries project only id and title into AlbumDto by column alias.
 * findByIdAndTournamentId returns an album only when it is linked to the given tournament.
 */
package coreservice.global.repo;

import coreservice.global.model.Album;
import coreservice.team.dto.AlbumDto;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface AlbumRepository extends GenericRepository<Album> {

    /**
     * Counts a team's albums for paging. The WHERE on ta.team_id drops unlinked rows, so the LEFT
     * JOIN acts as an inner join.
     */
    String teamCountQuery = "SELECT COUNT(a.id) FROM albums a LEFT JOIN team_albums ta ON a.id=ta.album_id  " +
            "WHERE ta.team_id= :teamId AND (:privacyId is null or a.privacy_id = :privacyId)";

    /**
     * The same count, keyed by tournament through tournament_albums.
     */
    String tournamentCountQuery = "SELECT COUNT(a.id) FROM albums a LEFT JOIN tournament_albums ta ON a.id=ta.album_id  " +
            "WHERE ta.tournament_id= :tournamentId AND (:privacyId is null or a.privacy_id = :privacyId)";


    /**
     * When isPublic is null, the visibility condition is true for every row and does not filter
     * anything.
     */
    @Query(value = "SELECT a.* FROM albums a " +
            "LEFT JOIN media m ON a.id=m.album_id " +
            "LEFT JOIN team_albums ta ON a.id=ta.album_id " +
            "LEFT JOIN teams t ON t.id= ta.team_id " +
            "WHERE t.id= :teamId AND (:isPublic is null or a.is_public = :isPublic)", nativeQuery = true)
    Page<Album> findAllByTeamNative(Long teamId, Boolean isPublic, Pageable pageable);

    /**
     * The IN subquery yields each album once, even if it is linked to the team more than once. For
     * example, privacyId null returns all of the team's albums, while privacyId 2 returns only
     * those whose privacy_id is 2.
     */
    @Query(
            value = "SELECT a.* FROM albums a  WHERE a.id IN (SELECT ta.album_id FROM team_albums ta " +
                    "WHERE ta.team_id = :teamId ) AND (:privacyId is null or a.privacy_id = :privacyId)",
            countQuery = teamCountQuery, nativeQuery = true
    )
    Page<Album> findAllByTeamAndPrivacy(Long teamId, Long privacyId, Pageable pageable);


    /**
     * The aliases id and title are how the columns map onto AlbumDto. No privacy filter or paging
     * applies here.
     */
    @Query(value = "SELECT a.id AS id, a.title AS title FROM albums a " +
            "LEFT JOIN team_albums ta ON a.id=ta.album_id " +
            " WHERE ta.team_id= :teamId ", nativeQuery = true)
    List<AlbumDto> findAllByTeamId(Long teamId);


    @Query(
            value = "SELECT a.* FROM albums a  WHERE a.id IN (SELECT ta.album_id FROM tournament_albums ta " +
                    "WHERE ta.tournament_id = :tournamentId ) AND (:privacyId is null or a.privacy_id = :privacyId)",
            countQuery = tournamentCountQuery, nativeQuery = true
    )
    Page<Album> findAllByTournamentAndPrivacy(Long tournamentId, Long privacyId, Pageable pageable);


    @Query(value = "SELECT a.id AS id, a.title AS title FROM albums a " +
            "LEFT JOIN tournament_albums ta ON a.id=ta.album_id " +
            " WHERE ta.tournament_id= :tournamentId ", nativeQuery = true)
    List<AlbumDto> findAllByTournamentId(Long tournamentId);

    /**
     * Returns empty when the album exists but is not linked to the given tournament, because the
     * WHERE on ta.tournament_id needs a matching link row.
     */
    @Query(value = """
            SELECT a.* FROM albums a
            LEFT JOIN tournament_albums ta ON ta.album_id = a.id
            WHERE a.id = :albumId AND ta.tournament_id = :tournamentId
            """, nativeQuery = true)
    Optional<Album> findByIdAndTournamentId(Long albumId, Long tournamentId);
}
