/*
 * Payload for firing one rule: the acting user, the rule id and the originating application name.
 */
package coreservice.point.dto;

public record ActionDto(Long userId, Long ruleId, String serviceName) {}
