/*
 * Tests action rules through the /points endpoints: a rule ties a type, CR or DB, and an amount to
 * an action that ActionRepository holds under service "core-service", and running that action
 * credits or debits the caller's points. Rules live in the shared database, so the test that
 * relies on them deletes every rule when it ends.
 */
package coreservice;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import coreservice.point.repo.ActionRepository;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;

class PointTest extends ApiTest {

    @Autowired
    private ActionRepository actionRepository;

    private long actionId(String name) {
        // Throws a NullPointerException if no such action is registered.
        return actionRepository.findByNameAndServiceName(name, "core-service").getId();
    }

    private long createRule(String action, String type, int amount) {
        return json(post(newUser(), "/points/create-action-rule",
                Map.of("actionId", actionId(action), "type", type, "amount", amount))).get("id").asLong();
    }

    @Test
    void createsListsAndRemovesActionRules() {
        // The rule endpoints accept any caller id, so each call uses a fresh user.
        long ruleId = createRule("joinChallenge", "CR", 5);

        JsonNode rules = json(get(newUser(), "/points/actions-rules?size=100")).get("data");
        assertThat(rules.findValuesAsText("actionName")).contains("joinChallenge");
        assertThat(code(delete(newUser(), "/points/" + ruleId))).isZero();
        assertThat(json(get(newUser(), "/points/actions-rules?size=100")).get("data").findValuesAsText("actionName"))
                .doesNotContain("joinChallenge");
        // Deleting the same rule a second time gives -3.
        assertThat(code(delete(newUser(), "/points/" + ruleId))).isEqualTo(-3);
    }

    @Test
    void refusesARuleOnAnUnknownActionOrWithABadBody() {
        // An action id with no action gives -3.
        assertThat(code(post(newUser(), "/points/create-action-rule", Map.of("actionId", 999999, "type", "CR", "amount", 5))))
                .isEqualTo(-3);
        // No actionId and an amount of 0: HTTP 600 with exactly those two fields in errors.
        ResponseEntity<String> invalid = post(newUser(), "/points/create-action-rule", Map.of("type", "CR", "amount", 0));
        assertThat(invalid.getStatusCode().value()).isEqualTo(600);
        assertThat(json(invalid).get("errors").findValuesAsText("field")).containsExactlyInAnyOrder("actionId", "amount");
    }

    @Test
    void creatingATeamCreditsTheUserAndADebitTheUserCannotPayRollsItBack() {
        long user = newUser();
        createRule("createTeam", "CR", 10);
        try {
            createTeam(user, "Rewarded");
            // my-points answers with the bare balance: 10 after the 10-point credit for creating a
            // team.
            assertThat(get(user, "/points/my-points").getBody()).isEqualTo("10");
            JsonNode transaction = json(get(user, "/points/my-transactions")).get("data").get(0);
            assertThat(transaction.get("type").asText()).isEqualTo("CR");
            assertThat(transaction.get("amount").asInt()).isEqualTo(10);

            createRule("createTeam", "DB", 50);
            ResponseEntity<String> refused = post(user, "/teams", Map.of("name", "Too expensive", "minAge", 18, "maxAge", 40,
                    "areaId", 1, "genderId", 1, "sportId", 3, "privacyId", 2, "maxNumOfPlayers", 11));
            // A 50-point debit against a 10-point balance gives -36 with both numbers in data; the
            // team is not created and the balance stays 10.
            assertThat(code(refused)).isEqualTo(-36);
            assertThat(json(refused).get("data").get("currentPoints").asInt()).isEqualTo(10);
            assertThat(json(refused).get("data").get("actionPoints").asInt()).isEqualTo(50);
            assertThat(json(get(user, "/teams/my-teams")).get("data").findValuesAsText("name")).containsExactly("Rewarded");
            assertThat(get(user, "/points/my-points").getBody()).isEqualTo("10");
        } finally {
            // Deletes every rule, not just these two, so team creations in other tests are neither
            // credited nor debited.
            json(get(newUser(), "/points/actions-rules?size=100")).get("data").forEach(rule ->
                    delete(newUser(), "/points/" + rule.get("ruleId").asLong()));
        }
    }
}
