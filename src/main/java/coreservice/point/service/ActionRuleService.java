/*
 * Declares the rule operations: finding the rule for an action, listing rules by service or by
 * page, and creating or removing rules on behalf of a requesting user id.
 */
package coreservice.point.service;

import coreservice.global.dto.PageResponse;
import coreservice.point.dto.ActionRuleDto;
import coreservice.point.model.Action;
import coreservice.point.model.ActionRule;

import genericlibrary.lib.generic.OpStatus;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ActionRuleService {
    ActionRule getRuleByAction(Action action);

    OpStatus<List<ActionRuleDto>> getActionsRulesByServiceName(String serviceName);

    OpStatus<ActionRule> createActionRule(Long userId, Long actionId, ActionRule actionRule);

    int removeActionRule(Long userId, Long actionRuleId);

    OpStatus<PageResponse> getAllActionsRules(Pageable pageable);
}
