/*
 * Fallback that returns one placeholder profile per requested id, named "Not Available" with a
 * null third field, so callers still get a list matching the input ids in the same order.
 */
package coreservice.global.feign.fallback;

import coreservice.global.feign.ProfileFeign;
import coreservice.team.dto.ProfileDto;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ProfileFeignFallBack implements ProfileFeign {
    @Override
    public List<ProfileDto> getProfiles(List<Long> userIdList) {
        return userIdList.stream().map(u -> new ProfileDto(u, "Not Available", null))
                .toList();
    }
}
