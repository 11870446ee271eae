/*
 * Exercises the team endpoints end to end: creation and update, roles, invitations sent to the
 * "notifications" destination, search and privacy, win and loss counts, tasks, albums and join
 * requests. Uploaded pictures and media are read back from disk under storage.location to show the
 * bytes were stored. Each test makes fresh users and teams; played builds finished Team challenges
 * through the challenge API so the team stats have data.
 */
package coreservice;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.stream.binder.test.OutputDestination;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.Message;

class TeamTest extends ApiTest {

    @Autowired
    private OutputDestination notifications;
    /**
     * Stored files are named relative to this directory.
     */
    @Value("${storage.location}")
    private String storageLocation;

    @Test
    void createsATeamAndRefusesAnInvalidBody() {
        long captain = newUser();
        long teamId = createTeam(captain, "Falcons");
        // The creator becomes the team's Captain.
        assertThat(json(get(captain, "/teams/is-part-of-team/" + teamId)).get("teamPlayerRole").asText()).isEqualTo("Captain");

        // Only an empty name is sent: HTTP 600 with errors naming name and sportId among others.
        ResponseEntity<String> invalid = post(captain, "/teams", Map.of("name", ""));
        assertThat(invalid.getStatusCode().value()).isEqualTo(600);
        assertThat(json(invalid).get("errors").findValuesAsText("field")).contains("name", "sportId");
    }

    @Test
    void onlyTheCaptainUpdatesTheTeam() {
        long captain = newUser();
        long player = newUser();
        long teamId = createTeam(captain, "Old name");
        addPlayer(captain, teamId, player);
        Map<String, Object> request = Map.of("name", "New name", "minAge", 20, "maxAge", 30, "areaId", 2, "genderId", 1,
                "sportId", 3, "privacyId", 2, "maxNumOfPlayers", 7);

        // A player may not update the team (-2) but can view the result.
        assertThat(code(put(player, "/teams/" + teamId, request))).isEqualTo(-2);
        assertThat(code(put(captain, "/teams/" + teamId, request))).isZero();
        JsonNode team = json(get(player, "/teams/" + teamId + "/view"));
        assertThat(team.get("name").asText()).isEqualTo("New name");
        assertThat(team.get("maxNumOfPlayers").asInt()).isEqualTo(7);
    }

    @Test
    void setsAPlayersPreferenceButKeepsACaptain() {
        long captain = newUser();
        long player = newUser();
        long teamId = createTeam(captain, "Preferences");
        addPlayer(captain, teamId, player);

        // The captain makes the player a second Captain with position 4.
        assertThat(code(put(captain, "/teams/" + teamId + "/players/" + player + "/preference",
                Map.of("teamPlayerRole", "Captain", "positionId", 4)))).isZero();
        JsonNode part = json(get(player, "/teams/is-part-of-team/" + teamId));
        assertThat(part.get("teamPlayerRole").asText()).isEqualTo("Captain");
        assertThat(part.get("positionId").asLong()).isEqualTo(4);

        long soleCaptainTeam = createTeam(captain, "Sole captain");
        // In a team with one captain, that captain cannot step down to Player (-14).
        assertThat(code(put(captain, "/teams/" + soleCaptainTeam + "/players/" + captain + "/preference",
                Map.of("teamPlayerRole", "Player")))).isEqualTo(-14);
    }

    @Test
    void storesTheProfilePicture() throws Exception {
        long captain = newUser();
        long teamId = createTeam(captain, "Pictured");
        // The file goes in part "multipartFile"; the stored name keeps the .png extension and the
        // file on disk holds the uploaded bytes.
        assertThat(code(call(HttpMethod.PUT, captain, "/teams/" + teamId + "/profile-picture",
                file("multipartFile", "logo.png", "png bytes")))).isZero();

        String picture = json(get(captain, "/teams/" + teamId + "/view")).get("profilePicture").asText();
        assertThat(picture).endsWith(".png");
        assertThat(Files.readString(Path.of(storageLocation, picture))).isEqualTo("png bytes");
    }

    @Test
    void listsMyTeamsAndThePublicOnes() {
        long captain = newUser();
        long teamId = createTeam(captain, "Searchable Hawks");

        // A fresh captain has exactly the one team. The search matches by name text and sport, so
        // sport 4 finds nothing.
        assertThat(json(get(captain, "/teams/my-teams")).get("data").findValuesAsText("name")).containsExactly("Searchable Hawks");
        assertThat(json(get(newUser(), "/teams?search=Searchable&sportId=3")).get("data").findValues("id"))
                .extracting(JsonNode::asLong).contains(teamId);
        assertThat(json(get(newUser(), "/teams?search=Searchable&sportId=4")).get("data")).isEmpty();
    }

    @Test
    void showsAPrivateTeamToItsMembersOnly() {
        long captain = newUser();
        // privacyId 1 makes the team private: its captain can view it, an outsider gets -2.
        long teamId = json(post(captain, "/teams", Map.of("name", "Private", "minAge", 18, "maxAge", 40, "areaId", 1,
                "genderId", 1, "sportId", 3, "privacyId", 1, "maxNumOfPlayers", 11))).get("teamId").asLong();

        assertThat(json(get(captain, "/teams/" + teamId + "/view")).get("name").asText()).isEqualTo("Private");
        assertThat(code(get(newUser(), "/teams/" + teamId + "/view"))).isEqualTo(-2);
    }

    @Test
    void publishesInvitationsOnceEach() throws Exception {
        long captain = newUser();
        long invited = newUser();
        long teamId = createTeam(captain, "Inviters");
        // Clearing first means the receive below can only see this test's message.
        notifications.clear("notifications");

        assertThat(code(post(captain, "/teams/invite/" + teamId, List.of(invited)))).isZero();
        Message<byte[]> message = notifications.receive(2000, "notifications");
        JsonNode event = mapper.readTree(message.getPayload());
        assertThat(event.get("receivers").get(0).asLong()).isEqualTo(invited);
        assertThat(event.get("data").get("targetId").asLong()).isEqualTo(teamId);

        // Inviting the same user again answers 0 but sends nothing; a member who is not the
        // captain gets -2.
        assertThat(code(post(captain, "/teams/invite/" + teamId, List.of(invited)))).isZero();
        assertThat(notifications.receive(500, "notifications")).isNull();
        assertThat(code(post(invited, "/teams/invite/" + teamId, List.of(newUser())))).isEqualTo(-2);
    }

    @Test
    void tellsAboutTheTeamAndItsBasicInfo() {
        long captain = newUser();
        long teamId = createTeam(captain, "About us");
        addPlayer(captain, teamId, newUser());

        JsonNode about = json(get(captain, "/teams/about/" + teamId));
        // Two joined players: the captain and the approved player.
        assertThat(about.get("numOfJoinedPlayers").asInt()).isEqualTo(2);
        assertThat(about.get("maxNumOfPlayers").asInt()).isEqualTo(11);
        assertThat(about.get("matches").asInt()).isZero();

        // idList is a query parameter and the answer is an array with one entry per team.
        JsonNode basicInfo = json(get(captain, "/teams/list-basic-info?idList=" + teamId)).get(0);
        assertThat(basicInfo.get("teamId").asLong()).isEqualTo(teamId);
        assertThat(basicInfo.get("name").asText()).isEqualTo("About us");
    }

    @Test
    void countsTheWinsAndLossesOfEachChallengeByTheSideTheTeamPlayedOn() {
        long captainA = newUser();
        long captainB = newUser();
        long captainC = newUser();
        long teamA = createTeam(captainA, "Side A");
        long teamB = createTeam(captainB, "Always side B");
        long teamC = createTeam(captainC, "Host C");
        // Worked counts: A hosts two games against B, lost (WinB) then won (WinA); C hosts one
        // against A and side B wins. A has 3 matches, 2 wins, 1 loss; B has 2 matches, 1 win, 1
        // loss.
        played(captainA, teamA, captainB, teamB, "WinB");
        played(captainA, teamA, captainB, teamB, "WinA");
        played(captainC, teamC, captainA, teamA, "WinB");

        JsonNode aboutA = json(get(captainA, "/teams/about/" + teamA));
        assertThat(List.of(aboutA.get("matches").asInt(), aboutA.get("wins").asInt(), aboutA.get("loses").asInt())).containsExactly(3, 2, 1);
        JsonNode aboutB = json(get(captainB, "/teams/about/" + teamB));
        assertThat(List.of(aboutB.get("matches").asInt(), aboutB.get("wins").asInt(), aboutB.get("loses").asInt())).containsExactly(2, 1, 1);
    }

    @Test
    void listsThePlayersWithTheirKernelServiceNames() {
        long teamId = createTeam(1, "Named players");
        addPlayer(1, teamId, 2);

        JsonNode players = json(get(1, "/teams/" + teamId + "/players"));
        assertThat(players.findValuesAsText("name")).containsExactlyInAnyOrder("Amira Haddad", "Bilal Khan");
        // hideMe=true leaves the caller out of the list; a non-member gets -2.
        assertThat(json(get(1, "/teams/" + teamId + "/players?hideMe=true")).findValuesAsText("name")).containsExactly("Bilal Khan");
        assertThat(code(get(newUser(), "/teams/" + teamId + "/players"))).isEqualTo(-2);
    }

    @Test
    void theCaptainRemovesAPlayer() {
        long captain = newUser();
        long player = newUser();
        long teamId = createTeam(captain, "Removers");
        addPlayer(captain, teamId, player);

        // A player cannot remove the captain (-2); removing the same player twice gives -7.
        assertThat(code(delete(player, "/teams/" + teamId + "/players/" + captain))).isEqualTo(-2);
        assertThat(code(delete(captain, "/teams/" + teamId + "/players/" + player))).isZero();
        assertThat(json(get(player, "/teams/is-part-of-team/" + teamId)).get("isPartOfTeam").asBoolean()).isFalse();
        assertThat(code(delete(captain, "/teams/" + teamId + "/players/" + player))).isEqualTo(-7);
    }

    @Test
    void aPlayerLeavesButTheLastCaptainCannotWhileOthersStay() {
        long captain = newUser();
        long player = newUser();
        long teamId = createTeam(captain, "Leavers");
        addPlayer(captain, teamId, player);

        // The only captain cannot leave while another player stays (-14); a player who leaves
        // keeps a row with status Left.
        assertThat(code(get(captain, "/teams/" + teamId + "/players/leave"))).isEqualTo(-14);
        assertThat(code(get(player, "/teams/" + teamId + "/players/leave"))).isZero();
        assertThat(json(get(player, "/teams/is-part-of-team/" + teamId)).get("status").asText()).isEqualTo("Left");
    }

    @Test
    void managesTheTeamTasks() {
        long captain = newUser();
        long player = newUser();
        long teamId = createTeam(captain, "Tasks");
        addPlayer(captain, teamId, player);

        // Only the captain adds tasks (-2 for the player), and members read the list.
        assertThat(code(post(captain, "/teams/tasks/" + teamId, Map.of("title", "Bring the balls")))).isZero();
        assertThat(code(post(player, "/teams/tasks/" + teamId, Map.of("title", "Not mine")))).isEqualTo(-2);
        long taskId = json(get(player, "/teams/tasks/" + teamId)).get("data").get(0).get("id").asLong();

        // Marking a task done and then retitling it keeps the done flag; deleting it empties the
        // list.
        assertThat(code(get(captain, "/teams/tasks/" + teamId + "/" + taskId + "/done"))).isZero();
        assertThat(json(get(player, "/teams/tasks/" + teamId)).get("data").get(0).get("isDone").asBoolean()).isTrue();
        assertThat(code(put(captain, "/teams/tasks/" + teamId + "/" + taskId, Map.of("title", "Bring two balls")))).isZero();
        assertThat(json(get(player, "/teams/tasks/" + teamId)).get("data").get(0).get("title").asText()).isEqualTo("Bring two balls");
        assertThat(json(get(player, "/teams/tasks/" + teamId)).get("data").get(0).get("isDone").asBoolean()).isTrue();
        assertThat(code(delete(captain, "/teams/tasks/" + teamId + "/" + taskId))).isZero();
        assertThat(json(get(player, "/teams/tasks/" + teamId)).get("data")).isEmpty();
    }

    @Test
    void keepsAlbumsWithUploadedMediaAndShowsOutsidersThePublicOnes() throws Exception {
        long captain = newUser();
        long teamId = createTeam(captain, "Albums");
        // Both albums start public; the title-to-id map is built before Draft is renamed Private
        // and given privacyId 1.
        assertThat(code(post(captain, "/teams/albums/" + teamId, Map.of("title", "Public", "privacyId", 2)))).isZero();
        assertThat(code(post(captain, "/teams/albums/" + teamId, Map.of("title", "Draft", "privacyId", 2)))).isZero();
        Map<String, Long> albums = new HashMap<>();
        json(get(captain, "/teams/albums/" + teamId)).forEach(album -> albums.put(album.get("title").asText(), album.get("id").asLong()));
        long publicAlbum = albums.get("Public");
        long privateAlbum = albums.get("Draft");

        assertThat(code(put(captain, "/teams/" + teamId + "/albums/" + privateAlbum, Map.of("title", "Private", "privacyId", 1)))).isZero();
        // Media files go in part "multipartFiles".
        assertThat(code(call(HttpMethod.POST, captain, "/teams/" + teamId + "/media/" + publicAlbum,
                file("multipartFiles", "goal.mp4", "video")))).isZero();

        // The captain sees both albums, an outsider only the public one, whose media name is the
        // stored file's name on disk.
        assertThat(json(get(captain, "/teams/media/" + teamId)).get("data").findValuesAsText("title"))
                .containsExactlyInAnyOrder("Public", "Private");
        JsonNode outsiderView = json(get(newUser(), "/teams/media/" + teamId)).get("data");
        assertThat(outsiderView.findValuesAsText("title")).containsExactly("Public");
        String mediaName = outsiderView.get(0).get("media").get(0).get("name").asText();
        assertThat(Files.readString(Path.of(storageLocation, mediaName))).isEqualTo("video");
    }

    @Test
    void joinRequestsAreApprovedOrRejectedByTheCaptain() {
        long captain = newUser();
        long approved = newUser();
        long rejected = newUser();
        long teamId = createTeam(captain, "Joiners");

        // A second request while one is pending gives -9, and the requester cannot approve it
        // (-2); once approved, joining again gives -10.
        assertThat(code(get(approved, "/teams/join/" + teamId))).isZero();
        assertThat(code(get(approved, "/teams/join/" + teamId))).isEqualTo(-9);
        assertThat(code(post(approved, "/teams/join/approve", Map.of("interestedUserId", approved, "teamId", teamId)))).isEqualTo(-2);
        assertThat(code(post(captain, "/teams/join/approve", Map.of("interestedUserId", approved, "teamId", teamId)))).isZero();
        assertThat(code(get(approved, "/teams/join/" + teamId))).isEqualTo(-10);

        get(rejected, "/teams/join/" + teamId);
        // A rejected request leaves status Rejected; a team id with no team gives -5.
        assertThat(code(post(captain, "/teams/join/reject", Map.of("interestedUserId", rejected, "teamId", teamId)))).isZero();
        assertThat(json(get(rejected, "/teams/is-part-of-team/" + teamId)).get("status").asText()).isEqualTo("Rejected");
        assertThat(code(get(newUser(), "/teams/join/" + 999999))).isEqualTo(-5);
    }

    // a Team challenge of the host captain's team, joined by the other captain's team and closed with the result
    private void played(long hostCaptain, long hostTeam, long joinerCaptain, long joinerTeam, String result) {
        // The body is the bare new id.
        long challengeId = Long.parseLong(post(hostCaptain, "/challenges?teamId=" + hostTeam, Map.of("type", "Team",
                "dateAndTime", "2030-01-01 10:00", "estimatedCost", 5, "minimumPlayers", 2, "areaId", 1, "genderId", 1,
                "privacyId", 2, "sportId", 3)).getBody());
        // Both steps are asserted so a stats test fails at the step that broke rather than at the
        // counts.
        assertThat(code(get(joinerCaptain, "/challenges/" + challengeId + "/join?teamId=" + joinerTeam))).isZero();
        assertThat(code(post(hostCaptain, "/challenges/select-winner/" + challengeId, Map.of("result", result)))).isZero();
    }
}
