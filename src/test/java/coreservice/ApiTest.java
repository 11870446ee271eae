/*
 * Base for the HTTP tests: each request helper goes through call, which adds the caller's id
 * header and a content type, sends it to the random-port server under API, and hands back the raw
 * response for json and code to parse. newUser hands out ids from one static counter, so every
 * test in the JVM works with users no other test touches. createTeam and addPlayer set up teams
 * through the same endpoints the tests check.
 */
package coreservice;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cloud.stream.binder.test.TestChannelBinderConfiguration;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Calls the running service over HTTP as the app does, with the caller's user id in header "id".
 * Notifications go to Spring Cloud Stream's test binder; MariaDB and the kernel-service stand-in are real.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@Import(TestChannelBinderConfiguration.class)
@ActiveProfiles("test")
public abstract class ApiTest {
    protected static final String API = "/core/api/v1";
    // users 1 to 12 have profiles in the kernel-service stand-in; the others get fresh ids
    private static final AtomicLong USER_IDS = new AtomicLong(1000);

    @Autowired
    protected TestRestTemplate rest;

    protected final ObjectMapper mapper = new ObjectMapper();

    /**
     * incrementAndGet on a counter starting at 1000 makes the first id 1001, above the 1 to 12
     * range. It is atomic and static, so no two calls in one run get the same id.
     */
    protected static long newUser() {
        return USER_IDS.incrementAndGet();
    }

    /**
     * The two checks cannot both hold: a null body gets no content type, a LinkedMultiValueMap
     * becomes multipart, and any other object is sent as JSON. TestRestTemplate does not throw on
     * error statuses, so callers can assert codes such as 600.
     */
    protected ResponseEntity<String> call(HttpMethod method, long userId, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("id", String.valueOf(userId));
        if (body != null && !(body instanceof LinkedMultiValueMap)) headers.setContentType(MediaType.APPLICATION_JSON);
        if (body instanceof LinkedMultiValueMap) headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return rest.exchange(API + path, method, new HttpEntity<>(body, headers), String.class);
    }

    protected ResponseEntity<String> get(long userId, String path) {
        return call(HttpMethod.GET, userId, path, null);
    }

    protected ResponseEntity<String> post(long userId, String path, Object body) {
        return call(HttpMethod.POST, userId, path, body);
    }

    protected ResponseEntity<String> put(long userId, String path, Object body) {
        return call(HttpMethod.PUT, userId, path, body);
    }

    protected ResponseEntity<String> delete(long userId, String path) {
        return call(HttpMethod.DELETE, userId, path, null);
    }

    // a multipart body with one file under the given part name
    protected static LinkedMultiValueMap<String, Object> file(String part, String fileName, String content) {
        LinkedMultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        // ByteArrayResource reports no filename by default, and a multipart part without one is
        // not sent as a file, so the anonymous subclass supplies it.
        body.add(part, new ByteArrayResource(content.getBytes()) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        return body;
    }

    /**
     * A body that is not JSON fails here with the body as the message, so the test report shows
     * what the server sent.
     */
    protected JsonNode json(ResponseEntity<String> response) {
        try {
            return mapper.readTree(response.getBody());
        } catch (Exception e) {
            throw new IllegalStateException(response.getBody(), e);
        }
    }

    // the response code of an OperationStatus answer
    protected int code(ResponseEntity<String> response) {
        // Throws a NullPointerException when the answer has no responseCode field.
        return json(response).get("responseCode").asInt();
    }

    /**
     * A fixed valid body; the only variable fields are the captain and the name.
     */
    protected long createTeam(long captainId, String name) {
        ResponseEntity<String> response = post(captainId, "/teams", Map.of("name", name, "minAge", 18, "maxAge", 40,
                "areaId", 1, "genderId", 1, "sportId", 3, "privacyId", 2, "maxNumOfPlayers", 11));
        return json(response).get("teamId").asLong();
    }

    // a player who joined the team and was approved by its captain
    protected void addPlayer(long captainId, long teamId, long playerId) {
        get(playerId, "/teams/join/" + teamId);
        // The player's join request must exist before the captain approves it. Neither response is
        // checked, so a failed step only shows up in later assertions.
        post(captainId, "/teams/join/approve", Map.of("interestedUserId", playerId, "teamId", teamId));
    }
}
