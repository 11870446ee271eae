/*
 * Drives the tournament HTTP API end to end through helpers inherited from ApiTest, and checks the
 * values returned by code, the JSON bodies, stored uploads and notification messages. Before each
 * test a fresh host user creates a free, public, four-team tournament whose id is kept in t. Most
 * tests then build teams with the private helpers: team creates one, joinedTeam asks to join t,
 * and confirmedTeam also has the host approve it. Because joinedTeam, confirmedTeam and statusOf
 * all read the field t, a test that needs a different tournament must assign t before creating
 * teams for it.
 */
package coreservice;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.stream.binder.test.OutputDestination;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

class TournamentTest extends ApiTest {
    private static final String T = "/tournaments/";
    /**
     * Body for creating a bank account; it has no nameOfAccount, which the edited account in the
     * bank transfer test supplies and the payment info then shows.
     */
    private static final Map<String, String> ACCOUNT = Map.of("bankName", "First Bank", "accountNumber", "123", "phoneNumber", "555");

    /**
     * Test binder destination that captures messages sent to the notifications binding; the invite
     * test clears it first and then reads from it.
     */
    @Autowired
    private OutputDestination output;

    private long host;
    private long t; // a free public tournament for 4 teams in area 4 and sport 3, hosted by host
    private String name;

    /**
     * Captain is the user id that created the team, id is the team id returned by createTeam, and
     * name is the random name it was given.
     */
    record Team(long captain, long id, String name) {}

    /**
     * Runs before every test, so each test has its own host and tournament; the UUID in the name
     * keeps name searches from matching tournaments made by other tests.
     */
    @BeforeEach
    void createTournament() {
        host = newUser();
        Map<String, Object> body = body("Free", 4);
        name = (String) body.get("name");
        t = tournament(body);
    }

    @Test
    void createsFreeTournamentsAndPaidOnesOnlyWithAPaymentType() {
        assertThat(json(get(host, T + t + "/information")).get("type").asText()).isEqualTo("Free");
        Map<String, Object> paid = body("Paid", 4);
        paid.put("entryFee", 20.0);
        // A Paid body with an entry fee but no paymentType is expected to get -25 from code.
        assertThat(code(post(host, "/tournaments", paid))).isEqualTo(-25);
        paid.put("paymentType", "Cash");
        assertThat(json(get(host, T + tournament(paid) + "/information")).get("paymentType").asText()).isEqualTo("Cash");
        paid.remove("name");
        // Without a name the request is expected to fail with HTTP status 600, read from the
        // status line rather than through code.
        assertThat(post(host, "/tournaments", paid).getStatusCode().value()).isEqualTo(600);
    }

    @Test
    void hostsAddAndRemoveHostsWhoThenLoseTheirRights() {
        long other = newUser();
        // After the host adds another user, both are listed as hosts, and the new host can change
        // the rules; once removed, the same edit gets -2.
        assertThat(code(get(host, T + t + "/hosts/add/" + other))).isZero();
        assertThat(json(get(host, T + t + "/hosts"))).extracting(JsonNode::asLong).containsExactlyInAnyOrder(host, other);
        assertThat(code(put(other, T + t + "/rules-and-regulations", Map.of("rulesAndRegulations", "by the new host")))).isZero();
        assertThat(code(delete(host, T + t + "/hosts/" + other))).isZero();
        assertThat(json(get(host, T + t + "/hosts"))).extracting(JsonNode::asLong).containsExactly(host);
        assertThat(code(put(other, T + t + "/rules-and-regulations", Map.of("rulesAndRegulations", "x")))).isEqualTo(-2);
    }

    @Test
    void editsTheTournament() {
        // The edit turns the free tournament into a paid Cash one for 8 teams, and the information
        // shows all three new values; numbers are compared as text because fields uses asText.
        Map<String, Object> edit = paid("Cash", 8);
        edit.put("location", "North Park");
        assertThat(code(put(host, T + t, edit))).isZero();
        assertThat(fields(json(get(host, T + t + "/information")), "location", "maxNumberOfTeams", "paymentType"))
                .containsExactly("North Park", "8", "Cash");
    }

    @Test
    void theOrganizerIsTheCallerOrATeamTheyCaptain() {
        long own = createTeam(host, "Organizers");
        // Naming another user as organizer gets -4, and a team captained by someone else gets -2;
        // only a team the host captains is accepted and then reported with type Team.
        assertThat(code(put(host, T + t + "/organizer", Map.of("organizerId", newUser(), "organizerType", "User")))).isEqualTo(-4);
        assertThat(code(put(host, T + t + "/organizer", Map.of("organizerId", team(newUser()).id(), "organizerType", "Team")))).isEqualTo(-2);
        assertThat(code(put(host, T + t + "/organizer", Map.of("organizerId", own, "organizerType", "Team")))).isZero();
        assertThat(fields(json(get(host, T + t + "/information")), "organizerId", "organizerType")).containsExactly("" + own, "Team");
    }

    @Test
    void updatesRulesAndRegulations() {
        assertThat(code(put(host, T + t + "/rules-and-regulations", Map.of("rulesAndRegulations", "No fouls")))).isZero();
        // The request field is rulesAndRegulations, but the information answer spells it
        // rulesAndRegulation.
        assertThat(json(get(host, T + t + "/information")).get("rulesAndRegulation").asText()).isEqualTo("No fouls");
    }

    @Test
    void storesTheProfilePicture() {
        assertThat(code(put(host, T + t + "/profile-picture", file("file", "cup.png", "png bytes")))).isZero();
        // The host hosts only t at this point, so element 0 of my-tournaments is t; the stored
        // name keeps the png extension and the file holds the uploaded bytes.
        String picture = json(get(host, "/tournaments/my-tournaments")).get("data").get(0).get("profilePicture").asText();
        assertThat(new File("target/test-uploads", picture)).hasExtension("png").hasContent("png bytes");
    }

    @Test
    void hostsInviteTeams() throws Exception {
        Team team = team(newUser());
        // Drains messages left from earlier steps, such as creating users and teams, so the next
        // receive reads the invite's notification.
        output.clear("notifications");
        assertThat(code(post(host, "/tournaments/invite/" + t, List.of(team.id())))).isZero();
        JsonNode notification = mapper.readTree(output.receive(1000, "notifications").getPayload());
        // The notification goes to the invited team's captain only.
        assertThat(notification.get("receivers")).extracting(JsonNode::asLong).containsExactly(team.captain());
        assertThat(code(post(host, "/tournaments/invite/" + t, List.of(team.id())))).isZero();
        // Inviting the same team a second time is accepted, but no further notification arrives
        // within 500 ms, so receive returns null.
        assertThat(output.receive(500, "notifications")).isNull();
        // A tournament id that does not exist, here Long.MAX_VALUE, gets -26.
        assertThat(code(post(host, "/tournaments/invite/" + Long.MAX_VALUE, List.of(team.id())))).isEqualTo(-26);
    }

    @Test
    void captainsAskToJoinAndHostsApproveOrReject() {
        Team a = team(newUser());
        Team b = team(newUser());
        // Only the team's captain may ask to join (a fresh user gets -2), and a second request for
        // the same team gets -9.
        assertThat(code(get(newUser(), T + t + "/join/" + a.id()))).isEqualTo(-2);
        assertThat(code(get(a.captain(), T + t + "/join/" + a.id()))).isZero();
        assertThat(code(get(a.captain(), T + t + "/join/" + a.id()))).isEqualTo(-9);
        assertThat(code(get(b.captain(), T + t + "/join/" + b.id()))).isZero();
        assertThat(statusOf(a.id())).isEqualTo("Interested");
        assertThat(code(get(host, T + t + "/approve/" + a.id()))).isZero();
        assertThat(code(get(host, T + t + "/reject/" + b.id()))).isZero();
        assertThat(statusOf(a.id())).isEqualTo("Confirmed");
        // A rejected team no longer appears in the team list, so statusOf returns null.
        assertThat(statusOf(b.id())).isNull();
    }

    @Test
    void bankTransferTeamsPayUploadAReceiptAndAreDeniedOrConfirmed() {
        // Reassigns t before joinedTeam runs, because the helpers build teams for whatever t
        // holds.
        t = tournament(paid("BankTransfer", 4));
        assertThat(code(post(host, T + t + "/bank-account", ACCOUNT))).isZero();
        Map<String, String> changed = Map.of("bankName", "Second Bank", "accountNumber", "456", "nameOfAccount", "Cup", "phoneNumber", "556");
        assertThat(code(put(host, T + t + "/bank-account", changed))).isZero();
        Team team = joinedTeam(newUser());
        assertThat(code(get(host, T + t + "/approve/" + team.id()))).isZero();
        assertThat(statusOf(team.id())).isEqualTo("WaitingForPayment");
        // totalAmount is the entryFee of 50.0 that paid puts in the body, and the bank fields are
        // those of the edited account, not the first one.
        assertThat(fields(json(get(team.captain(), T + t + "/payment-info/" + team.id())), "bankName", "accountNumber", "nameOfAccount",
                "phoneNumber", "totalAmount")).containsExactly("Second Bank", "456", "Cup", "556", "50.0");
        assertThat(code(post(team.captain(), T + t + "/upload-payment-document/" + team.id(), file("file", "r.pdf", "paid 50")))).isZero();
        assertThat(statusOf(team.id())).isEqualTo("WaitingForConfirmation");
        assertThat(get(host, T + t + "/view-receipt/" + team.id()).getBody()).isEqualTo("paid 50");
        assertThat(code(get(host, T + t + "/deny-payment/" + team.id()))).isZero();
        // Denying the payment returns the team to Interested, so it has to be approved again
        // before a new receipt is accepted.
        assertThat(statusOf(team.id())).isEqualTo("Interested");

        get(host, T + t + "/approve/" + team.id());
        post(team.captain(), T + t + "/upload-payment-document/" + team.id(), file("file", "r2.pdf", "paid again"));
        // After the second upload the captain sees only the latest receipt content, not the first
        // one.
        assertThat(get(team.captain(), T + t + "/view-receipt/" + team.id()).getBody()).isEqualTo("paid again");
        assertThat(code(get(host, T + t + "/confirm-payment/" + team.id()))).isZero();
        assertThat(statusOf(team.id())).isEqualTo("Confirmed");
    }

    @Test
    void listsTheTeamsOfATournamentByStatus() {
        Team confirmed = confirmedTeam(newUser());
        Team interested = joinedTeam(newUser());
        // Without a status filter the list holds both the confirmed and the interested team; with
        // status=Confirmed only the confirmed team is left.
        assertThat(json(get(host, T + t + "/teams"))).extracting(n -> n.get("teamId").asLong())
                .containsExactlyInAnyOrder(confirmed.id(), interested.id());
        JsonNode onlyConfirmed = json(get(host, T + t + "/teams?status=Confirmed"));
        assertThat(onlyConfirmed).extracting(n -> n.get("teamName").asText()).containsExactly(confirmed.name());
    }

    @Test
    void myTournamentsAreThoseIHostOrPlayIn() {
        Team team = confirmedTeam(newUser());
        long player = newUser();
        addPlayer(team.captain(), team.id(), player);
        // My tournaments covers the host, a player added to a confirmed team, and nobody else; the
        // unrelated user gets an empty page.
        assertThat(json(get(host, "/tournaments/my-tournaments")).get("data")).extracting(n -> n.get("id").asLong()).containsExactly(t);
        assertThat(json(get(player, "/tournaments/my-tournaments")).get("data")).extracting(n -> n.get("id").asLong()).containsExactly(t);
        assertThat(json(get(newUser(), "/tournaments/my-tournaments")).get("data")).isEmpty();
    }

    @Test
    void exploreFindsPublicTournamentsByNameAndSport() throws Exception {
        // A second tournament whose name starts with the same name but has privacyId 1; the search
        // at the next assertion returns only t, with privacyId 2, so the private one stays hidden.
        Map<String, Object> hidden = body("Free", 4);
        hidden.put("name", name + "-private");
        hidden.put("privacyId", 1);
        tournament(hidden);
        assertThat(json(get(host, "/tournaments?search=" + name + "&sportId=3")).get("data")).containsExactly(mapper.readTree("""
                {"id":%d,"name":"%s","type":"Free","maxNumberOfTeams":4,"profilePicture":null,"organizerId":%d,
                "organizerType":"User","privacyId":2,"areaId":4,"sportId":3}""".formatted(t, name, host)));
        // The same name with a different sportId matches nothing.
        assertThat(json(get(host, "/tournaments?search=" + name + "&sportId=1")).get("data")).isEmpty();
    }

    @Test
    void informationAnswersEveryField() throws Exception {
        t = tournament(paid("BankTransfer", 6));
        // Dates sent as "2030-06-01 10:00" come back in ISO form with seconds, and entryFee 50.0
        // and the other values come from paid and body.
        assertThat(json(get(host, T + t + "/information"))).isEqualTo(mapper.readTree("""
                {"id":%d,"type":"Paid","startingDate":"2030-06-01T10:00:00","finishingDate":"2030-06-10T18:00:00",
                "location":"City Stadium","maxNumberOfTeams":6,"minimumPlayersPerTeam":5,"paymentType":"BankTransfer",
                "entryFee":50.0,"rulesAndRegulation":"Fair play","organizerId":%d,"organizerType":"User","privacyId":2,
                "areaId":4,"sportId":3}""".formatted(t, host)));
    }

    @Test
    void hostsDeleteTheirTournament() {
        // A user who is not a host gets -2; after the host deletes it, the tournament is gone from
        // both my-tournaments and the name search.
        assertThat(code(delete(newUser(), T + t))).isEqualTo(-2);
        assertThat(code(delete(host, T + t))).isZero();
        assertThat(json(get(host, "/tournaments/my-tournaments")).get("data")).isEmpty();
        assertThat(json(get(host, "/tournaments?search=" + name)).get("data")).isEmpty();
    }

    @Test
    void tellsHostsParticipantsAndStrangersApart() {
        Team team = confirmedTeam(newUser());
        // Flag names are used as the API spells them.
        String[] flags = {"isParOfTournament", "isHost", "isParticipant"};
        assertThat(fields(json(get(host, T + t + "/is-part-of")), flags)).containsExactly("true", "true", "false");
        assertThat(fields(json(get(newUser(), T + t + "/is-part-of")), flags)).containsExactly("false", "false", "false");
        JsonNode asCaptain = json(get(team.captain(), T + t + "/is-part-of"));
        assertThat(fields(asCaptain, flags)).containsExactly("true", "false", "true");
        // A captain of a confirmed team is a participant but not a host, and participantMetaInfo
        // reports that team with role Captain and status Confirmed.
        assertThat(fields(asCaptain.get("participantMetaInfo").get(0), "teamId", "userRole", "participantStatus"))
                .containsExactly("" + team.id(), "Captain", "Confirmed");
    }

    @Test
    void hostsCreateEditAndScheduleMatchesBetweenConfirmedTeams() {
        Team a = confirmedTeam(newUser());
        Team b = confirmedTeam(newUser());
        Team interested = joinedTeam(newUser());
        // A match with a team that is only Interested gets -5, both when creating and when
        // editing; a match between two confirmed teams returns its id as the body.
        assertThat(code(post(host, T + t + "/match", match(a.id(), interested.id(), "Pitch 1")))).isEqualTo(-5);
        long matchId = Long.parseLong(post(host, T + t + "/match", match(a.id(), b.id(), "Pitch 1")).getBody());
        assertThat(code(put(host, T + t + "/match/" + matchId, match(b.id(), interested.id(), "Pitch 2")))).isEqualTo(-5);
        assertThat(code(put(host, T + t + "/match/" + matchId, match(b.id(), a.id(), "Pitch 2")))).isZero();

        // Swapping the teams in the edit makes b the hostId side and a the coHostId side, and the
        // new match status is Ready.
        assertThat(fields(json(get(host, "/tournaments/match/" + matchId)), "hostId", "hostName", "coHostId", "coHostName", "location", "status"))
                .containsExactly("" + b.id(), b.name(), "" + a.id(), a.name(), "Pitch 2", "Ready");
        assertThat(json(get(host, T + t + "/schedule")).get("data")).extracting(n -> n.get("id").asLong()).containsExactly(matchId);
    }

    @Test
    void captainsSelectPlayersOfTheirSideForAMatch() {
        Team a = confirmedTeam(7); // users with kernel-service profiles, as the player lists need them
        Team b = confirmedTeam(8);
        addPlayer(a.captain(), a.id(), 9);
        long matchId = Long.parseLong(post(host, T + t + "/match", match(a.id(), b.id(), "Pitch 1")).getBody());
        // selectedPlayers takes team player ids from the team's player list, not user ids;
        // teamPlayerId translates user 9 into that id.
        Map<String, Object> select = Map.of("selectedPlayers", List.of(teamPlayerId(a, 9)), "deselectedPlayers", List.of());
        // User 8 captains team b and so cannot select a player of team a, which gets -7; team a's
        // captain, user 7, succeeds.
        assertThat(code(put(8, "/tournaments/match/" + matchId + "/select-deselect-players", select))).isEqualTo(-7);
        assertThat(code(put(7, "/tournaments/match/" + matchId + "/select-deselect-players", select))).isZero();

        // After selection user 9 is the only player on side A and side B is empty.
        assertThat(json(get(9, "/tournaments/match/" + matchId + "/players?isTeamA=true")))
                .extracting(n -> n.get("userId").asLong()).containsExactly(9L);
        assertThat(json(get(9, "/tournaments/match/" + matchId + "/players?isTeamA=false"))).isEmpty();
        String[] flags = {"isPartOfChallenge", "isHost", "isTeamA"};
        assertThat(fields(json(get(9, "/tournaments/" + matchId + "/is-part-of-match")), flags)).containsExactly("true", "false", "true");
        // The host is not part of the match, and isTeamA is a JSON null there, which asText
        // renders as "null".
        assertThat(fields(json(get(host, "/tournaments/" + matchId + "/is-part-of-match")), flags)).containsExactly("false", "true", "null");
    }

    @Test
    void hostsSelectTheWinnerRateCompletedMatchesAndCancelOthers() {
        Team a = confirmedTeam(newUser());
        Team b = confirmedTeam(newUser());
        long played = Long.parseLong(post(host, T + t + "/match", match(a.id(), b.id(), "Pitch 1")).getBody());
        long cancelled = Long.parseLong(post(host, T + t + "/match", match(b.id(), a.id(), "Pitch 2")).getBody());
        // Rating a match that has no result yet gets -4.
        assertThat(code(get(host, "/tournaments/match/" + played + "/rate/4?isTeamA=true"))).isEqualTo(-4);
        assertThat(code(post(a.captain(), T + t + "/select-winner/" + played, Map.of("result", "WinA")))).isEqualTo(-2);
        // Created by the same host, so the -26 on the next select-winner comes from using a
        // tournament the match does not belong to, not from missing rights.
        long elsewhere = tournament(body("Free", 4));
        assertThat(code(post(host, T + elsewhere + "/select-winner/" + played, Map.of("result", "WinA")))).isEqualTo(-26);
        assertThat(code(post(host, T + t + "/select-winner/" + played, Map.of("result", "WinA")))).isZero();
        assertThat(code(get(host, "/tournaments/match/" + played + "/rate/4.5?isTeamA=true"))).isZero();
        // Selecting the winner completes the match and the rating for side A is stored as
        // hostRating; a completed match cannot be cancelled (-4).
        assertThat(fields(json(get(host, "/tournaments/match/" + played)), "status", "result", "hostRating")).containsExactly("Completed", "WinA", "4.5");
        assertThat(code(get(host, "/tournaments/match/" + played + "/cancel"))).isEqualTo(-4);

        // Only a host may cancel, and a cancelled match then reports status Cancelled.
        assertThat(code(get(a.captain(), "/tournaments/match/" + cancelled + "/cancel"))).isEqualTo(-2);
        assertThat(code(get(host, "/tournaments/match/" + cancelled + "/cancel"))).isZero();
        assertThat(json(get(host, "/tournaments/match/" + cancelled)).get("status").asText()).isEqualTo("Cancelled");
    }

    @Test
    void hostsAddAndDeletePrizes() {
        assertThat(code(post(host, T + t + "/prize", Map.of("title", "First", "body", "A cup")))).isZero();
        assertThat(code(post(host, T + t + "/prize", Map.of("title", "Second", "body", "Medals")))).isZero();
        JsonNode prizes = json(get(host, T + t + "/prize"));
        assertThat(prizes).extracting(n -> n.get("title").asText()).containsExactlyInAnyOrder("First", "Second");
        // Whichever prize is listed first is deleted; the check that follows needs only that
        // exactly one prize with another id remains.
        long first = prizes.get(0).get("id").asLong();
        assertThat(code(delete(host, T + t + "/prize/" + first))).isZero();
        assertThat(json(get(host, T + t + "/prize"))).extracting(n -> n.get("id").asLong()).hasSize(1).doesNotContain(first);
    }

    @Test
    void hostsManageAlbumsAndMedia() {
        // Albums are created under /tournaments/albums/{t} but edited under
        // /tournaments/{t}/albums/{album}; the album starts with privacyId 1 and is changed to 2.
        assertThat(code(post(host, "/tournaments/albums/" + t, Map.of("title", "Final", "privacyId", 1)))).isZero();
        JsonNode albums = json(get(host, "/tournaments/albums/" + t));
        assertThat(albums).extracting(n -> n.get("title").asText()).containsExactly("Final");
        long album = albums.get(0).get("id").asLong();
        assertThat(code(put(host, T + t + "/albums/" + album, Map.of("title", "Final day", "privacyId", 2)))).isZero();
        assertThat(code(post(host, T + t + "/media/" + album, file("multipartFiles", "goal.jpg", "jpg bytes")))).isZero();
        // A fresh user sees the album, with its new title and one media item, because its privacy
        // was changed to 2.
        JsonNode page = json(get(newUser(), "/tournaments/media/" + t)).get("data");
        assertThat(page).extracting(n -> n.get("title").asText()).containsExactly("Final day");
        assertThat(page.get(0).get("media")).hasSize(1);
    }

    @Test
    void hostsAddAndDeleteScoreBoards() {
        LinkedMultiValueMap<String, Object> files = file("multipartFiles", "round1.pdf", "round 1");
        // addAll appends the second file under the same multipartFiles key, so one request uploads
        // two files and two score boards result.
        files.addAll(file("multipartFiles", "round2.pdf", "round 2"));
        assertThat(code(post(host, T + t + "/score-board", files))).isZero();
        JsonNode boards = json(get(host, T + t + "/score-board")).get("data");
        assertThat(boards).hasSize(2).allSatisfy(n -> assertThat(n.get("document").asText()).endsWith(".pdf"));
        long first = boards.get(0).get("id").asLong();
        // A user who is not a host gets -2 when deleting a score board; the host's delete leaves
        // one board with a different id.
        assertThat(code(delete(newUser(), "/tournaments/score-board/" + first))).isEqualTo(-2);
        assertThat(code(delete(host, "/tournaments/score-board/" + first))).isZero();
        assertThat(json(get(host, T + t + "/score-board")).get("data")).extracting(n -> n.get("id").asLong()).hasSize(1).doesNotContain(first);
    }

    @Test
    void aFullTournamentRefusesOneTeamMore() {
        // A two-team tournament: two confirmed teams fill it, so approving a third gets -30 and
        // that team stays Interested.
        t = tournament(body("Free", 2));
        confirmedTeam(newUser());
        confirmedTeam(newUser());
        Team third = joinedTeam(newUser());
        assertThat(code(get(host, T + t + "/approve/" + third.id()))).isEqualTo(-30);
        assertThat(statusOf(third.id())).isEqualTo("Interested");
    }

    @Test
    void onlyHostsManageTheTournament() {
        long stranger = newUser();
        Team team = joinedTeam(newUser());
        // Each host-only action by a stranger gets -2, and the checks that follow show nothing
        // changed: same hosts, no prizes, team still Interested.
        assertThat(code(put(stranger, T + t, body("Free", 4)))).isEqualTo(-2);
        assertThat(code(get(stranger, T + t + "/hosts/add/" + stranger))).isEqualTo(-2);
        assertThat(code(delete(stranger, T + t + "/hosts/" + host))).isEqualTo(-2);
        assertThat(code(post(stranger, T + t + "/prize", Map.of("title", "Mine", "body", "x")))).isEqualTo(-2);
        assertThat(code(get(stranger, T + t + "/approve/" + team.id()))).isEqualTo(-2);
        assertThat(code(post(stranger, "/tournaments/albums/" + t, Map.of("title", "Mine", "privacyId", 2)))).isEqualTo(-2);
        assertThat(code(post(stranger, "/tournaments/invite/" + t, List.of(team.id())))).isEqualTo(-2);
        assertThat(json(get(host, T + t + "/hosts"))).extracting(JsonNode::asLong).containsExactly(host);
        assertThat(json(get(host, T + t + "/prize"))).isEmpty();
        assertThat(statusOf(team.id())).isEqualTo("Interested");
    }

    @Test
    void paymentStepsNeedAPaidBankTransferTournamentAndATeamWaitingForPayment() {
        // Bank account errors in order: free tournament -28, paid by Cash -27, editing before any
        // account exists -3, creating a second account -29.
        assertThat(code(post(host, T + t + "/bank-account", ACCOUNT))).isEqualTo(-28);
        assertThat(code(post(host, T + tournament(paid("Cash", 4)) + "/bank-account", ACCOUNT))).isEqualTo(-27);
        t = tournament(paid("BankTransfer", 4));
        assertThat(code(put(host, T + t + "/bank-account", ACCOUNT))).isEqualTo(-3);
        assertThat(code(post(host, T + t + "/bank-account", ACCOUNT))).isZero();
        assertThat(code(post(host, T + t + "/bank-account", ACCOUNT))).isEqualTo(-29);

        Team team = joinedTeam(newUser());
        // Before approval the team cannot see payment info or upload a receipt (-32); with no
        // receipt uploaded view-receipt gets -37, and confirming a team that never joined gets
        // -38.
        assertThat(code(get(team.captain(), T + t + "/payment-info/" + team.id()))).isEqualTo(-32);
        assertThat(code(post(team.captain(), T + t + "/upload-payment-document/" + team.id(), file("file", "r.pdf", "x")))).isEqualTo(-32);
        assertThat(code(get(host, T + t + "/view-receipt/" + team.id()))).isEqualTo(-37);
        assertThat(code(get(host, T + t + "/confirm-payment/" + team(newUser()).id()))).isEqualTo(-38);
        get(host, T + t + "/approve/" + team.id());
        // Once the team waits for payment, a stranger asking for payment info gets -2, and denying
        // a payment while no receipt is uploaded gets -4.
        assertThat(code(get(newUser(), T + t + "/payment-info/" + team.id()))).isEqualTo(-2);
        assertThat(code(get(host, T + t + "/deny-payment/" + team.id()))).isEqualTo(-4);
    }

    @Test
    void answersNotFoundForMissingPrizesAlbumsScoreBoardsAndMatches() {
        long elsewhere = tournament(body("Free", 4));
        post(host, T + elsewhere + "/prize", Map.of("title", "Elsewhere", "body", "x"));
        long otherPrize = json(get(host, T + elsewhere + "/prize")).get(0).get("id").asLong();
        // A prize that belongs to another tournament is treated like an id that does not exist
        // (-31), and it is still there afterwards.
        assertThat(code(delete(host, T + t + "/prize/" + otherPrize))).isEqualTo(-31);
        assertThat(code(delete(host, T + t + "/prize/" + Long.MAX_VALUE))).isEqualTo(-31);
        assertThat(json(get(host, T + elsewhere + "/prize"))).hasSize(1);
        // Missing album gets -13, missing score board -3 and missing match -6.
        assertThat(code(put(host, T + t + "/albums/" + Long.MAX_VALUE, Map.of("title", "x", "privacyId", 2)))).isEqualTo(-13);
        assertThat(code(delete(host, "/tournaments/score-board/" + Long.MAX_VALUE))).isEqualTo(-3);
        assertThat(code(get(host, "/tournaments/match/" + Long.MAX_VALUE))).isEqualTo(-6);
    }

    @Test
    void strangersSeeOnlyThePublicAlbumsOfATournament() {
        post(host, "/tournaments/albums/" + t, Map.of("title", "Private", "privacyId", 1));
        post(host, "/tournaments/albums/" + t, Map.of("title", "Public", "privacyId", 2));
        Team team = confirmedTeam(newUser());
        // The host and a confirmed captain see both albums; a stranger sees only the one with
        // privacyId 2.
        assertThat(json(get(host, "/tournaments/media/" + t)).get("data")).hasSize(2);
        assertThat(json(get(team.captain(), "/tournaments/media/" + t)).get("data")).hasSize(2);
        assertThat(json(get(newUser(), "/tournaments/media/" + t)).get("data")).extracting(n -> n.get("title").asText()).containsExactly("Public");
    }

    @Test
    void confirmsThePaymentOfTheTeamHoldingTheLastPlace() {
        // A one-team tournament, so the single approved team holds the last place, and confirming
        // its payment still succeeds.
        t = tournament(paid("BankTransfer", 1));
        post(host, T + t + "/bank-account", ACCOUNT);
        Team team = joinedTeam(newUser());
        get(host, T + t + "/approve/" + team.id());
        post(team.captain(), T + t + "/upload-payment-document/" + team.id(), file("file", "r.pdf", "paid"));
        assertThat(code(get(host, T + t + "/confirm-payment/" + team.id()))).isZero();
    }

    // helpers

    private Map<String, Object> body(String type, int maxTeams) {
        // Map.of accepts at most ten key-value pairs, so the eleventh field is put afterwards;
        // wrapping in a HashMap keeps the body mutable for tests that put or remove fields.
        Map<String, Object> body = new HashMap<>(Map.of("name", "Cup-" + UUID.randomUUID(), "type", type,
                "startingDate", "2030-06-01 10:00", "finishingDate", "2030-06-10 18:00", "location", "City Stadium",
                "maxNumberOfTeams", maxTeams, "minimumPlayersPerTeam", 5, "privacyId", 2, "areaId", 4, "sportId", 3));
        body.put("rulesAndRegulations", "Fair play");
        return body;
    }

    /**
     * Builds a Paid body with the given payment type and an entry fee of 50.0, which the payment
     * info shows back as totalAmount.
     */
    private Map<String, Object> paid(String paymentType, int maxTeams) {
        Map<String, Object> body = body("Paid", maxTeams);
        body.put("paymentType", paymentType);
        body.put("entryFee", 50.0);
        return body;
    }

    /**
     * Always created by host, so every tournament a test makes has the same host; the response
     * body is shown when the status is not 200 and is otherwise parsed as the new id.
     */
    private long tournament(Map<String, Object> body) {
        ResponseEntity<String> response = post(host, "/tournaments", body);
        assertThat(response.getStatusCode().value()).as(response.getBody()).isEqualTo(200);
        return Long.parseLong(response.getBody());
    }

    /**
     * All matches use the same date and time; only the two teams and the location vary.
     */
    private static Map<String, Object> match(long teamOne, long teamTwo, String location) {
        return Map.of("teamOneId", teamOne, "teamTwoId", teamTwo, "location", location, "dateAndTime", "2030-06-02 10:00");
    }

    /**
     * The UUID keeps team names unique, so checks on teamName and hostName cannot match another
     * test's team.
     */
    private Team team(long captain) {
        String name = "Team-" + UUID.randomUUID();
        return new Team(captain, createTeam(captain, name), name);
    }

    // a team of the captain that asked to join tournament t
    private Team joinedTeam(long captain) {
        Team team = team(captain);
        assertThat(code(get(captain, T + t + "/join/" + team.id()))).isZero();
        return team;
    }

    /**
     * Approval alone yields Confirmed in a free tournament; in a BankTransfer one it would leave
     * the team WaitingForPayment, so it is used only for free ones.
     */
    private Team confirmedTeam(long captain) {
        Team team = joinedTeam(captain);
        assertThat(code(get(host, T + t + "/approve/" + team.id()))).isZero();
        return team;
    }

    /**
     * Reads each field as text, so numbers come back as strings like "8"; JsonNode.get returns
     * null for an absent field, so a missing field fails with a NullPointerException.
     */
    private static List<String> fields(JsonNode node, String... names) {
        return Arrays.stream(names).map(name -> node.get(name).asText()).toList();
    }

    /**
     * Searches the captain's view of the team's players for the given user and returns that
     * entry's id; the test fails if the user is not on the team.
     */
    private long teamPlayerId(Team team, long userId) {
        for (JsonNode player : json(get(team.captain(), "/teams/" + team.id() + "/players"))) {
            if (player.get("userId").asLong() == userId) return player.get("id").asLong();
        }
        throw new AssertionError("no team player for user " + userId);
    }

    // the team's status in tournament t; null when it is not (or no longer) a participant
    private String statusOf(long teamId) {
        // Each call asks as a newly created user, so the team list must be readable by someone
        // outside the tournament.
        for (JsonNode team : json(get(newUser(), T + t + "/teams"))) {
            if (team.get("teamId").asLong() == teamId) return team.get("status").asText();
        }
        return null;
    }
}
