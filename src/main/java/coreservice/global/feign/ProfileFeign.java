/*
 * Declarative HTTP client for the kernel-service that fetches the profiles for a batch of user ids
 * in a single GET call. The ids go out as the repeated idList request parameter. When the call
 * falls back, ProfileFeignFallBack supplies placeholder profiles instead.
 */
package coreservice.global.feign;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import coreservice.global.feign.fallback.ProfileFeignFallBack;
import coreservice.team.dto.ProfileDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "kernel-service", fallback = ProfileFeignFallBack.class)
public interface ProfileFeign {

    @GetMapping(value = "/kernel/api/v1/profile/profile-list", produces = APPLICATION_JSON_VALUE)
    List<ProfileDto> getProfiles(
            @RequestParam(value = "idList") List<Long> userIdList);
}
