/*
 * Points the kernel-service client at port 9, where nothing listens, and checks that a team's
 * player list still answers, showing the captain's name as "Not Available".
 */
package coreservice;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

// nothing listens on port 9: kernel-service is down
@TestPropertySource(properties = "spring.cloud.openfeign.client.config.kernel-service.url=http://localhost:9")
class KernelServiceDownTest extends ApiTest {

    @Test
    void playersAreListedAsNotAvailable() {
        long captain = newUser();
        long teamId = createTeam(captain, "Offline");

        assertThat(json(get(captain, "/teams/" + teamId + "/players")).findValuesAsText("name")).containsExactly("Not Available");
    }
}
