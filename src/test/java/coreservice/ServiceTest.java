/*
 * Checks the running service as a whole: the API docs and Swagger UI are served, service methods
 * are recorded as actions, and the scheduled closing pass sorts challenges by state. The closing
 * pass is called directly on the service bean rather than waited for.
 */
package coreservice;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import coreservice.challenge.service.serviceimpl.ChallengeServiceImpl;
import coreservice.point.model.Action;
import coreservice.point.repo.ActionRepository;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class ServiceTest extends ApiTest {

    @Autowired
    private ActionRepository actionRepository;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ChallengeServiceImpl challengeService;

    @Test
    void startsOnMariaDbAndServesItsApiDocs() {
        // The generated API docs carry the service title.
        assertThat(rest.getForObject("/v3/api-docs", String.class)).contains("LETSGO core-service API Docs");
        assertThat(rest.getForEntity("/swagger-ui/index.html", String.class).getStatusCode().is2xxSuccessful()).isTrue();
    }

    @Test
    void registersTheIntAndOpStatusMethodsOfTheServicesAsActions() {
        // Actions are recorded per module and method name; the lookup method getTeamNameById is
        // not one of them.
        assertThat(actionRepository.findByServiceName("core-service"))
                .extracting(Action::getModuleName, Action::getName)
                .contains(tuple("Team", "createTeam"),
                        tuple("Challenge", "joinChallenge"),
                        tuple("Tournament", "createMatch"))
                .doesNotContain(tuple("Team", "getTeamNameById"));
    }

    @Test
    void theScheduledPassClosesChallengesWhoseTimeHasPassed() {
        long host = newUser();
        long open = createIndividualChallenge(host);
        long joined = createIndividualChallenge(host);
        get(newUser(), "/challenges/" + joined + "/join");
        // The API refuses past dates, so the time is moved an hour back in the database; INTERVAL
        // is MariaDB syntax.
        jdbcTemplate.update("UPDATE challenges SET date_and_time = NOW() - INTERVAL 1 HOUR WHERE id IN (?, ?)", open, joined);

        // An Open challenge whose time has passed becomes Expired; a joined, Ready one becomes
        // WaitingForResult.
        challengeService.closeExpiredChallenges();

        assertThat(json(get(host, "/challenges/card/" + open)).get("status").asText()).isEqualTo("Expired");
        assertThat(json(get(host, "/challenges/card/" + joined)).get("status").asText()).isEqualTo("WaitingForResult");
    }

    private long createIndividualChallenge(long host) {
        // The body is the bare new id.
        return Long.parseLong(post(host, "/challenges", Map.of("type", "Individual", "dateAndTime", "2030-01-01 10:00",
                "estimatedCost", 5, "minimumPlayers", 2, "areaId", 1, "genderId", 1, "privacyId", 2, "sportId", 3)).getBody());
    }
}
