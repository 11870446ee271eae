/*
 * Serves tournament reads for listings, detail pages and enrollment checks. The paged listings
 * pair a native select with a count query declared as a constant beside it, because Spring Data
 * cannot count a native query itself; each pair must keep the same joins and filters, or page
 * totals drift from the rows. The other methods return single projections, ids or entities, and
 * several filter on the soft-delete flag.
 */
package coreservice.tournament.repo;

import coreservice.tournament.dto.TournamentCapacityAndConfirmedParticipantsDto;
import coreservice.tournament.dto.TournamentCard;
import coreservice.tournament.dto.TournamentInformation;
import coreservice.tournament.model.Tournament;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TournamentRepository extends GenericRepository<Tournament> {

    /**
     * Counts with DISTINCT because the three left joins repeat a tournament once per host,
     * participant and player row: a tournament with two entered teams of five players each yields
     * ten joined rows but counts as one.
     */
    String joinedUserIdOrHostUserIdCount =
            """
                SELECT  COUNT(DISTINCT(t.id))
                   FROM tournaments t
                   LEFT JOIN tournament_hosts th ON th.tournament_id = t.id
                   LEFT JOIN tournament_participants tp ON tp.tournament_id = t.id
                   LEFT JOIN team_players team_p ON team_p.team_id = tp.team_id
                   WHERE
                   (
                   (th.user_id = :userId AND th.deleted = false )
                   OR
                   ( team_p.user_id = :userId AND team_p.deleted = false)
                   )
                   AND t.deleted = false""";
    /**
     * Uses the same filters as findAllByPrivacyId, so the total matches the rows being paged.
     */
    String findByPrivacyIdCountQuery =
            """
                    SELECT COUNT( t.id )
                    FROM tournaments t
                    WHERE t.deleted = false AND t.privacy_id = :privacyId
                    AND (:sportId is null or t.sport_id = :sportId)
                    AND (:search is null or t.name LIKE CONCAT('%',:search,'%'))
                    """;

    /**
     * Matches on id alone, with no deleted filter.
     */
    @Query(value = """
            SELECT name FROM tournaments WHERE id = :tournamentId
            """, nativeQuery = true)
    String findTournamentNameById(Long tournamentId);

    /**
     * The subquery counts live participants whose status is in the given list, so the caller's
     * strings must match the stored status values; with max_number_of_teams 16 and 12 such rows,
     * the result is capacity 16 and numOfConfirmedParticipants 12.
     */
    @Query(value = """
            SELECT t.max_number_of_teams AS capacity,
            (SELECT COUNT(tp.id) FROM tournament_participants tp WHERE tp.tournament_id = :tournamentId AND tp.status IN (:statuses) AND tp.deleted = false) AS numOfConfirmedParticipants
            FROM tournaments t where t.id = :tournamentId AND t.deleted = false
                    """, nativeQuery = true)
    TournamentCapacityAndConfirmedParticipantsDto findTournamentCapacityAndNumberOfConfirmedParticipants(Long tournamentId, List<String> statuses);

    /**
     * Finds the team the user captains with approved, live membership; the inner join to
     * tournament_participants keeps only teams with a live entry in this tournament.
     */
    @Query(value = """
            SELECT t.id
            FROM teams t LEFT JOIN team_players tp ON t.id = tp.team_id JOIN tournament_participants tt ON t.id = tt.team_id AND tt.tournament_id = :tournamentId AND tt.deleted = false
            WHERE tp.team_player_role = 'Captain' AND tp.user_id = :userId AND tp.deleted = false AND tp.status = 'Approved' AND t.deleted = false
            """, nativeQuery = true)
    Long findTeamByTournamentIdAndUserId(Long tournamentId, Long userId);

    /**
     * The tournament must match the id, be live, and have a tournament_matches row whose
     * challenge_id equals matchId.
     */
    @Query(value = """
            SELECT t.*
            FROM tournaments t JOIN tournament_matches tm ON t.id = tm.tournament_id AND tm.challenge_id = :matchId
            WHERE t.id = :tournamentId AND t.deleted = false
                    """, nativeQuery = true)
    Tournament findByIdAndMatchId(Long tournamentId, Long matchId);

    /**
     * Derived query that follows the challenges association to the tournament containing the given
     * challenge.
     */
    Optional<Tournament> findFirstByChallengesId(Long challengeId);

    /**
     * DISTINCT collapses the rows multiplied by the joins; a tournament appears when the user has
     * a live host row or a live player row on any team entered in it.
     */
    @Query(value = """
            SELECT DISTINCT t.id AS id,t.profile_picture AS profilePicture,t.name AS name,
            t.sport_id AS sportId,t.organized_by AS OrganizerId, t.organizer_type AS OrganizerType,
            t.privacy_id AS privacyId, t.area_id AS AreaId, t.type AS type,
            t.max_number_of_teams AS maxNumberOfTeams
            FROM tournaments t
            LEFT JOIN tournament_hosts th ON th.tournament_id = t.id
            LEFT JOIN tournament_participants tp ON tp.tournament_id = t.id
            LEFT JOIN team_players team_p ON team_p.team_id = tp.team_id
            WHERE
            (
            (th.user_id = :userId AND th.deleted = false )
            OR
            ( team_p.user_id = :userId AND team_p.deleted = false)
            )
            AND t.deleted = false
            """, nativeQuery = true, countQuery = joinedUserIdOrHostUserIdCount)
    Page<TournamentCard> findByJoinedUserIdOrHostUserId(Long userId, Pageable pageable);

    /**
     * A null sportId or search makes its condition true and so turns that filter off; search
     * matches names that contain it anywhere, e.g. "cup" with a null sportId returns every live
     * tournament of that privacy whose name contains "cup".
     */
    @Query(value = """
            SELECT t.id AS id,t.profile_picture AS profilePicture,t.name AS name,
            t.sport_id AS sportId,t.organized_by AS organizerId, t.organizer_type AS organizerType,
            t.privacy_id AS privacyId, t.area_id AS AreaId, t.type AS type,
            t.max_number_of_teams AS maxNumberOfTeams
            FROM tournaments t
            WHERE t.deleted = false AND t.privacy_id = :privacyId
            AND (:sportId is null or t.sport_id = :sportId)
            AND (:search is null or t.name LIKE CONCAT('%',:search,'%'))
            """, nativeQuery = true, countQuery = findByPrivacyIdCountQuery)
    Page<TournamentCard> findAllByPrivacyId(String search, Long privacyId, Long sportId, Pageable pageable);

    /**
     * Returns the detail projection of one live tournament, including payment type, entry fee and
     * rules.
     */
    @Query(value = """
            SELECT t.id AS id,t.type AS type,
            t.starting_date AS startingDate, t.finishing_date AS finishingDate,
            t.location AS location, t.max_number_of_teams AS maxNumberOfTeams,
            t.minimum_players_per_team AS minimumPlayersPerTeam,
            t.payment_type AS PaymentType, t.entry_fee AS entryFee,
            t.rules_and_regulation AS rulesAndRegulation,
            t.organized_by AS organizerId, t.organizer_type AS organizerType,
            t.privacy_id AS privacyId, t.area_id AS AreaId, t.sport_id AS sportId
            FROM tournaments t
            WHERE t.deleted = false AND t.id = :tournamentId
            """, nativeQuery = true)
    TournamentInformation findTournamentInformationById(Long tournamentId);
}
