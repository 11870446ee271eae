/*
 * Drives the challenge endpoints end to end and checks response codes, card JSON, membership flags
 * and the messages sent to the "notifications" destination. The helpers at the end build on each
 * other: details gives a valid body, create posts it with a type, joined adds a second user to an
 * Individual challenge, and teams makes two captains, their teams and a Team challenge hosted by
 * team A, joined by team B when asked. Player selection works on team_players ids rather than user
 * ids, so playerId reads them from the database. The notification queue is shared by every test,
 * so tests that read it clear it first.
 */
package coreservice;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.stream.binder.test.OutputDestination;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

class ChallengeTest extends ApiTest {

    /**
     * The test binder's output side: messages the service sends to a destination can be received
     * from here.
     */
    @Autowired
    private OutputDestination notifications;
    /**
     * Used only by playerId to read team_players ids.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    // two teams and the Team challenge that team A's captain hosts, which team B may have joined
    private record Teams(long captainA, long teamA, long captainB, long teamB, long challengeId) {}

    @Test
    void createsIndividualTeamAndPracticeChallengesAndRefusesBadRequests() {
        long user = newUser();
        long teamId = createTeam(user, "Creators");

        JsonNode individual = card(user, create(user, null, "Individual"));
        assertThat(individual.get("status").asText()).isEqualTo("Open");
        assertThat(individual.get("teamAId").asLong()).isEqualTo(user);
        JsonNode team = card(user, create(user, teamId, "Team"));
        assertThat(team.get("status").asText()).isEqualTo("Open");
        assertThat(team.get("teamAName").asText()).isEqualTo("Creators");
        // A Practice challenge puts the creating team on both sides and starts Ready instead of
        // Open.
        JsonNode practice = card(user, create(user, teamId, "Practice"));
        assertThat(practice.get("status").asText()).isEqualTo("Ready");
        assertThat(List.of(practice.get("teamAId").asLong(), practice.get("teamBId").asLong())).containsOnly(teamId);

        // A past date and no sportId or estimatedCost: the answer is HTTP 600 with an errors list
        // naming each bad field.
        ResponseEntity<String> invalid = post(user, "/challenges", Map.of("type", "Individual", "dateAndTime", "2020-01-01 10:00"));
        assertThat(invalid.getStatusCode().value()).isEqualTo(600);
        assertThat(json(invalid).get("errors").findValuesAsText("field")).contains("dateAndTime", "sportId", "estimatedCost");
        // A Team challenge without a teamId gives -18; a user outside the team who passes its id
        // gives -2.
        assertThat(code(post(user, "/challenges", details("type", "Team")))).isEqualTo(-18);
        assertThat(code(post(newUser(), "/challenges?teamId=" + teamId, details("type", "Team")))).isEqualTo(-2);
    }

    @Test
    void onlyTheHostEditsAChallenge() {
        long host = newUser();
        long challengeId = create(host, null, "Individual");
        // details overrides the defaults with these two pairs, so the rest of the update stays
        // valid.
        Map<String, Object> update = details("dateAndTime", "2031-02-03 18:30", "areaId", 7);

        assertThat(code(put(newUser(), "/challenges/" + challengeId, update))).isEqualTo(-2);
        assertThat(code(put(host, "/challenges/" + challengeId, update))).isZero();
        JsonNode card = card(host, challengeId);
        assertThat(card.get("areaId").asLong()).isEqualTo(7);
        // The card returns the date in ISO form, with T between date and time.
        assertThat(card.get("dateAndTime").asText()).startsWith("2031-02-03T18:30");
        // Id 0 matches no challenge and gives -6.
        assertThat(code(put(host, "/challenges/0", update))).isEqualTo(-6);
    }

    @Test
    void invitesPlayersOnceEach() throws Exception {
        long host = newUser();
        long invited = newUser();
        long challengeId = create(host, null, "Individual");
        // Clearing first means the receive below can only see this test's message.
        notifications.clear("notifications");

        assertThat(code(post(host, "/challenges/invite/" + challengeId, List.of(invited)))).isZero();
        // receive waits up to 2000 ms and returns null if nothing arrived.
        JsonNode event = mapper.readTree(notifications.receive(2000, "notifications").getPayload());
        assertThat(event.get("receivers").get(0).asLong()).isEqualTo(invited);
        assertThat(event.get("data").get("targetId").asLong()).isEqualTo(challengeId);

        // Inviting the same user again still answers 0 but sends nothing; the null from a 500 ms
        // wait proves it. A user who is not the host gets -2.
        assertThat(code(post(host, "/challenges/invite/" + challengeId, List.of(invited)))).isZero();
        assertThat(notifications.receive(500, "notifications")).isNull();
        assertThat(code(post(invited, "/challenges/invite/" + challengeId, List.of(newUser())))).isEqualTo(-2);
    }

    @Test
    void joinsIndividualAndTeamChallenges() {
        long host = newUser();
        long joiner = newUser();
        long individual = create(host, null, "Individual");
        // An Individual join needs no teamId, and the joiner's user id becomes the B side id.
        assertThat(code(get(joiner, "/challenges/" + individual + "/join"))).isZero();
        assertThat(card(host, individual).get("teamBId").asLong()).isEqualTo(joiner);

        // Not joined yet, so the join call itself is what this test checks.
        Teams teams = teams(false);
        assertThat(code(join(teams))).isZero();
        JsonNode card = card(teams.captainA(), teams.challengeId());
        assertThat(card.get("status").asText()).isEqualTo("Ready");
        assertThat(card.get("teamBId").asLong()).isEqualTo(teams.teamB());
        assertThat(card.get("teamBName").asText()).isEqualTo("Team B");
    }

    @Test
    void captainsSelectAndDeselectTheirPlayers() {
        Teams teams = teams(true);
        long challengeId = teams.challengeId();
        long playerA = newUser();
        long playerB = newUser();
        addPlayer(teams.captainA(), teams.teamA(), playerA);
        addPlayer(teams.captainB(), teams.teamB(), playerB);
        // select takes team_players ids, not user ids.
        List<Long> sideA = List.of(playerId(teams.teamA(), playerA));

        // With isTeamA null in a Team challenge, the side follows the captain's team: the host
        // captain's players land on A and the joining captain's on B.
        assertThat(code(select(teams.captainA(), challengeId, sideA, List.of(), null))).isZero();
        assertThat(code(select(teams.captainB(), challengeId, List.of(playerId(teams.teamB(), playerB)), List.of(), null))).isZero();
        assertThat(partOf(playerA, challengeId).get("isTeamA").asBoolean()).isTrue();
        assertThat(partOf(playerB, challengeId).get("isTeamA").asBoolean()).isFalse();

        // Passing the same id in the deselected list takes the player out of the challenge.
        assertThat(code(select(teams.captainA(), challengeId, List.of(), sideA, null))).isZero();
        assertThat(partOf(playerA, challengeId).get("isPartOfChallenge").asBoolean()).isFalse();
    }

    @Test
    void theHostCancelsAChallengeOnce() {
        long host = newUser();
        long joiner = newUser();
        long challengeId = joined(host, joiner);

        // The joiner may not cancel (-2); a second cancel by the host gives -4 since the challenge
        // is no longer active.
        assertThat(code(get(joiner, "/challenges/cancel/" + challengeId))).isEqualTo(-2);
        assertThat(code(get(host, "/challenges/cancel/" + challengeId))).isZero();
        assertThat(card(host, challengeId).get("status").asText()).isEqualTo("Cancelled");
        assertThat(code(get(host, "/challenges/cancel/" + challengeId))).isEqualTo(-4);
    }

    @Test
    void playersLeaveAChallenge() {
        long host = newUser();
        long joiner = newUser();
        long individual = joined(host, joiner);
        // Once the only joiner leaves, the Individual challenge is Open again.
        assertThat(code(get(joiner, "/challenges/leave/" + individual))).isZero();
        assertThat(card(host, individual).get("status").asText()).isEqualTo("Open");

        long captain = newUser();
        long player = newUser();
        long teamId = createTeam(captain, "Leavers");
        addPlayer(captain, teamId, player);
        long practice = create(captain, teamId, "Practice");
        // A Practice challenge has one team on both sides, so isTeamA picks the side; false puts
        // the player on B. The response is not checked here.
        select(captain, practice, List.of(playerId(teamId, player)), List.of(), false);
        assertThat(code(get(player, "/challenges/leave/" + practice))).isZero();
        assertThat(partOf(player, practice).get("isPartOfChallenge").asBoolean()).isFalse();
        // A player no longer in the challenge gets -7 on a second leave.
        assertThat(code(get(player, "/challenges/leave/" + practice))).isEqualTo(-7);
    }

    @Test
    void theHostSelectsTheWinner() {
        long host = newUser();
        long challengeId = joined(host, newUser());

        assertThat(code(post(host, "/challenges/select-winner/" + challengeId, Map.of("result", "WinB")))).isZero();
        JsonNode card = card(host, challengeId);
        assertThat(card.get("status").asText()).isEqualTo("Completed");
        assertThat(card.get("result").asText()).isEqualTo("WinB");
    }

    @Test
    void eachSideRatesTheOtherAfterCompletion() {
        long host = newUser();
        long joiner = newUser();
        long challengeId = joined(host, joiner);
        post(host, "/challenges/select-winner/" + challengeId, Map.of("result", "WinA"));

        // Each rating lands on the other side: the joiner's 4.5 becomes teamARating and the host's
        // 3 becomes teamBRating, while an outsider gets -7.
        assertThat(code(get(joiner, "/challenges/rate/" + challengeId + "/4.5"))).isZero();
        assertThat(code(get(host, "/challenges/rate/" + challengeId + "/3"))).isZero();
        assertThat(code(get(newUser(), "/challenges/rate/" + challengeId + "/1"))).isEqualTo(-7);
        JsonNode card = card(host, challengeId);
        assertThat(card.get("teamARating").asDouble()).isEqualTo(4.5);
        assertThat(card.get("teamBRating").asDouble()).isEqualTo(3.0);
    }

    @Test
    void theCardShowsBothSidesWithTheirKernelServiceNames() {
        // Users 3 and 4 have kernel-service profiles, so the card shows their names and pictures;
        // a user who took no part can still read it.
        long challengeId = joined(3, 4);

        JsonNode card = card(newUser(), challengeId);
        assertThat(card.get("teamAName").asText()).isEqualTo("Chloe Martin");
        assertThat(card.get("teamAPicture").asText()).isEqualTo("profile-3.png");
        assertThat(card.get("teamBName").asText()).isEqualTo("Daniel Okafor");
        assertThat(card.get("teamBId").asLong()).isEqualTo(4);
        assertThat(code(get(3, "/challenges/card/0"))).isEqualTo(-6);
    }

    @Test
    void exploresThePublicChallengesOfASport() {
        long host = newUser();
        // Derived from the host id so no other test's challenges share the sport, e.g. host 1005
        // gives sport 101005.
        long sportId = 100_000 + host;
        long open = create(host, null, "Individual", "sportId", sportId);
        // privacyId 1 keeps this challenge out of the public listing.
        long hidden = create(host, null, "Individual", "sportId", sportId, "privacyId", 1);

        JsonNode page = json(get(newUser(), "/challenges?sportId=" + sportId + "&size=50")).get("data");
        assertThat(page.findValuesAsText("id")).contains(String.valueOf(open)).doesNotContain(String.valueOf(hidden));
        assertThat(page.findValuesAsText("sportId")).containsOnly(String.valueOf(sportId));
    }

    @Test
    void listsMyHostedJoinedAndSelectedChallenges() {
        long me = newUser();
        long hosted = create(me, null, "Individual");
        long joined = joined(newUser(), me);
        long captain = newUser();
        long teamId = createTeam(captain, "Mine");
        addPlayer(captain, teamId, me);
        long practice = create(captain, teamId, "Practice");
        select(captain, practice, List.of(playerId(teamId, me)), List.of(), true);

        // Hosted, joined and selected in another captain's Practice challenge all count; a fresh
        // user gets an empty list.
        JsonNode mine = json(get(me, "/challenges/my-challenges?size=50")).get("data");
        assertThat(mine.findValuesAsText("id")).containsExactlyInAnyOrder("" + hosted, "" + joined, "" + practice);
        assertThat(json(get(newUser(), "/challenges/my-challenges")).get("data")).isEmpty();
    }

    @Test
    void listsThePlayersOfEachSideWithTheirNames() {
        long teamId = createTeam(5, "Named sides");
        addPlayer(5, teamId, 6);
        addPlayer(5, teamId, 7);
        long practice = create(5, teamId, "Practice");
        select(5, practice, List.of(playerId(teamId, 6)), List.of(), true);
        select(5, practice, List.of(playerId(teamId, 7)), List.of(), false);

        // Side A lists two names, the captain and user 6, although only user 6 was selected; side
        // B lists only user 7.
        assertThat(json(get(6, "/challenges/players/" + practice + "?isTeamA=true")).findValuesAsText("name"))
                .containsExactlyInAnyOrder("Elena Rossi", "Farid Nasser");
        assertThat(json(get(6, "/challenges/players/" + practice + "?isTeamA=false")).findValuesAsText("name"))
                .containsExactly("Grace Lee");
        long individual = create(8, null, "Individual");
        // An Individual challenge with no joiner lists just its host.
        assertThat(json(get(8, "/challenges/players/" + individual)).findValuesAsText("name")).containsExactly("Hugo Silva");
    }

    @Test
    void tellsWhetherTheCallerIsPartOfTheChallenge() {
        long host = newUser();
        long joiner = newUser();
        long challengeId = joined(host, joiner);

        // An exact string compare, so key order and the null isTeamA of an outsider are checked
        // too.
        assertThat(partOf(host, challengeId).toString()).isEqualTo("{\"isPartOfChallenge\":true,\"isHost\":true,\"isTeamA\":true}");
        assertThat(partOf(joiner, challengeId).toString()).isEqualTo("{\"isPartOfChallenge\":true,\"isHost\":false,\"isTeamA\":false}");
        assertThat(partOf(newUser(), challengeId).toString()).isEqualTo("{\"isPartOfChallenge\":false,\"isHost\":false,\"isTeamA\":null}");
    }

    @Test
    void listsThePossibleResults() {
        assertThat(json(get(newUser(), "/challenges/results-list")).toString()).isEqualTo("[\"WinA\",\"WinB\"]");
    }

    @Test
    void theTeamScheduleListsTheChallengesOfBothTeams() {
        // Joined, so the challenge is on the schedules of both teams, and a third team's schedule
        // is empty.
        Teams teams = teams(true);
        long otherTeam = createTeam(newUser(), "Idle");

        assertThat(schedule(teams.captainA(), teams.teamA())).contains(String.valueOf(teams.challengeId()));
        assertThat(schedule(teams.captainB(), teams.teamB())).contains(String.valueOf(teams.challengeId()));
        assertThat(schedule(teams.captainA(), otherTeam)).isEmpty();
    }

    @Test
    void refusesJoinsByTheHostTwiceOrWithoutAProperTeam() {
        long host = newUser();
        long challengeId = create(host, null, "Individual");
        // The host joining gets -10; after one joiner fills side B a second gets -4, and an
        // unknown id gets -6.
        assertThat(code(get(host, "/challenges/" + challengeId + "/join"))).isEqualTo(-10);
        assertThat(code(get(newUser(), "/challenges/" + challengeId + "/join"))).isZero();
        assertThat(code(get(newUser(), "/challenges/" + challengeId + "/join"))).isEqualTo(-4);
        assertThat(code(get(host, "/challenges/0/join"))).isEqualTo(-6);

        Teams teams = teams(false);
        long playerB = newUser();
        addPlayer(teams.captainB(), teams.teamB(), playerB);
        // Joining a Team challenge needs a teamId (-18), the caller must be that team's captain
        // (-2), and the host's own team is refused (-10).
        assertThat(code(get(teams.captainB(), "/challenges/" + teams.challengeId() + "/join"))).isEqualTo(-18);
        assertThat(code(get(playerB, "/challenges/" + teams.challengeId() + "/join?teamId=" + teams.teamB()))).isEqualTo(-2);
        assertThat(code(get(teams.captainA(), "/challenges/" + teams.challengeId() + "/join?teamId=" + teams.teamA()))).isEqualTo(-10);
        long practice = create(teams.captainA(), teams.teamA(), "Practice");
        // A Practice challenge is already Ready, so joining gives -4.
        assertThat(code(get(teams.captainB(), "/challenges/" + practice + "/join?teamId=" + teams.teamB()))).isEqualTo(-4);
        // Captain B is made a selected player on side A, so joining with team B gives -8 for being
        // on the other side already.
        addPlayer(teams.captainA(), teams.teamA(), teams.captainB());
        select(teams.captainA(), teams.challengeId(), List.of(playerId(teams.teamA(), teams.captainB())), List.of(), null);
        assertThat(code(join(teams))).isEqualTo(-8);
    }

    @Test
    void selectsOnlyTheCaptainsOwnPlayersAndEachOnOneSide() {
        long captain = newUser();
        long player = newUser();
        long teamId = createTeam(captain, "Sides");
        addPlayer(captain, teamId, player);
        long practice = create(captain, teamId, "Practice");
        long playerId = playerId(teamId, player);

        // The first select puts the player on A; selecting them for B as well gives -8.
        assertThat(code(select(captain, practice, List.of(playerId), List.of(), true))).isZero();
        assertThat(code(select(captain, practice, List.of(playerId), List.of(), false))).isEqualTo(-8);
        long stranger = newUser();
        long strangerId = playerId(createTeam(stranger, "Elsewhere"), stranger);
        // A player of another team gives -7, a caller who is not the captain gives -2, and an
        // Individual challenge gives -4.
        assertThat(code(select(captain, practice, List.of(strangerId), List.of(), false))).isEqualTo(-7);
        assertThat(code(select(player, practice, List.of(playerId), List.of(), true))).isEqualTo(-2);
        assertThat(code(select(captain, create(captain, null, "Individual"), List.of(), List.of(), true))).isEqualTo(-4);
    }

    @Test
    void selectsTheWinnerOnlyOfAJoinedChallengeAndRatesOnlyACompletedOne() {
        long host = newUser();
        long joiner = newUser();
        long challengeId = create(host, null, "Individual");
        // An Open challenge cannot get a result (-4); after the join it is Ready but rating still
        // gives -4 until it is Completed.
        assertThat(code(post(host, "/challenges/select-winner/" + challengeId, Map.of("result", "WinA")))).isEqualTo(-4);
        get(joiner, "/challenges/" + challengeId + "/join");
        assertThat(code(get(host, "/challenges/rate/" + challengeId + "/5"))).isEqualTo(-4);
        // Only the host picks the result (-2 for the joiner); a second pick gives -4 and the first
        // result stays.
        assertThat(code(post(joiner, "/challenges/select-winner/" + challengeId, Map.of("result", "WinB")))).isEqualTo(-2);
        assertThat(code(post(host, "/challenges/select-winner/" + challengeId, Map.of("result", "WinA")))).isZero();
        assertThat(code(post(host, "/challenges/select-winner/" + challengeId, Map.of("result", "WinB")))).isEqualTo(-4);
        assertThat(card(host, challengeId).get("result").asText()).isEqualTo("WinA");
    }

    @Test
    void theCoHostCaptainLeavingReopensATeamChallenge() {
        // Team B has joined and its captain has a player selected, so leaving must undo both.
        Teams teams = teams(true);
        long playerB = newUser();
        addPlayer(teams.captainB(), teams.teamB(), playerB);
        select(teams.captainB(), teams.challengeId(), List.of(playerId(teams.teamB(), playerB)), List.of(), null);

        // The host captain cannot leave (-4). When captain B leaves, the challenge is Open with no
        // B side, B's player is out, team B's schedule drops it, and B can join again.
        assertThat(code(get(teams.captainA(), "/challenges/leave/" + teams.challengeId()))).isEqualTo(-4);
        assertThat(code(get(teams.captainB(), "/challenges/leave/" + teams.challengeId()))).isZero();
        JsonNode card = card(teams.captainA(), teams.challengeId());
        assertThat(card.get("status").asText()).isEqualTo("Open");
        assertThat(card.hasNonNull("teamBId")).isFalse();
        assertThat(partOf(playerB, teams.challengeId()).get("isPartOfChallenge").asBoolean()).isFalse();
        assertThat(schedule(teams.captainB(), teams.teamB())).doesNotContain(String.valueOf(teams.challengeId()));
        assertThat(code(join(teams))).isZero();
    }

    /**
     * Starts from a valid body and applies fields as alternating key and value pairs; an odd count
     * throws ArrayIndexOutOfBoundsException. The HashMap copy is needed because Map.of is
     * immutable.
     */
    private static Map<String, Object> details(Object... fields) {
        Map<String, Object> body = new HashMap<>(Map.of("dateAndTime", "2030-01-01 10:00", "estimatedCost", 5,
                "minimumPlayers", 2, "areaId", 1, "genderId", 1, "privacyId", 2, "sportId", 3));
        for (int i = 0; i < fields.length; i += 2) body.put((String) fields[i], fields[i + 1]);
        return body;
    }

    /**
     * type is put after the overrides, so fields cannot change it. The body is the bare new id; an
     * error answer makes parseLong throw.
     */
    private long create(long userId, Long teamId, String type, Object... fields) {
        Map<String, Object> body = details(fields);
        body.put("type", type);
        ResponseEntity<String> response = post(userId, "/challenges" + (teamId == null ? "" : "?teamId=" + teamId), body);
        return Long.parseLong(response.getBody());
    }

    /**
     * The join response is not checked.
     */
    private long joined(long host, long joiner) {
        long challengeId = create(host, null, "Individual");
        get(joiner, "/challenges/" + challengeId + "/join");
        return challengeId;
    }

    private Teams teams(boolean joined) {
        long captainA = newUser();
        long captainB = newUser();
        long teamA = createTeam(captainA, "Team A");
        // Arguments run left to right, so team B is created before the challenge that team A
        // hosts.
        Teams teams = new Teams(captainA, teamA, captainB, createTeam(captainB, "Team B"), create(captainA, teamA, "Team"));
        if (joined) join(teams);
        return teams;
    }

    private ResponseEntity<String> join(Teams teams) {
        // Captain B joins with team B.
        return get(teams.captainB(), "/challenges/" + teams.challengeId() + "/join?teamId=" + teams.teamB());
    }

    private ResponseEntity<String> select(long captain, long challengeId, List<Long> selected, List<Long> deselected, Boolean isTeamA) {
        // Map.of refuses null values, so isTeamA, which may be null, is added with put.
        Map<String, Object> body = new HashMap<>(Map.of("selectedPlayers", selected, "deselectedPlayers", deselected));
        body.put("isTeamA", isTeamA);
        return put(captain, "/challenges/select-deselect-players/" + challengeId, body);
    }

    // the team_players id of a team member; GET /teams/{id}/players lists only users known to kernel-service
    private long playerId(long teamId, long userId) {
        // queryForObject throws when no row matches, e.g. for a user who left the team; deleted
        // rows are skipped.
        return jdbcTemplate.queryForObject("SELECT id FROM team_players WHERE team_id = ? AND user_id = ? AND deleted = false",
                Long.class, teamId, userId);
    }

    private JsonNode card(long userId, long challengeId) {
        return json(get(userId, "/challenges/card/" + challengeId));
    }

    private JsonNode partOf(long userId, long challengeId) {
        return json(get(userId, "/challenges/" + challengeId + "/is-part-of-challenge"));
    }

    private List<String> schedule(long userId, long teamId) {
        // Returns the challenge ids on the team's schedule as text.
        return json(get(userId, "/teams/schedule/" + teamId)).get("data").findValuesAsText("id");
    }
}
