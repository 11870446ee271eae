/*
 * Connects this application to the point system. getActionRules loads the rules for this
 * application's spring.application.name and caches them under "actionRules". firePointActionRule
 * sends one rule firing for a user, tagged with that same name. At startup, reflection over
 * TeamService, ChallengeService and TournamentService collects candidate action names. These are
 * the declared methods returning int or a type whose name contains OpStatus, grouped by class name
 * with "Service" removed. Any exception during registration is only logged as a warning, so
 * startup continues without registered actions.
 */
package coreservice.integration.pointsystem.service;

import coreservice.challenge.service.ChallengeService;
import coreservice.point.dto.ActionDto;
import coreservice.point.dto.ActionNotAllowedResponse;
import coreservice.point.dto.ActionRuleDto;
import coreservice.point.service.ActionRuleService;
import coreservice.point.service.ActionService;
import coreservice.team.service.TeamService;
import coreservice.tournament.service.TournamentService;

import genericlibrary.lib.generic.OpStatus;

import jakarta.annotation.PostConstruct;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class ActionRuleIntegrationService {

    private static final Logger log = LoggerFactory.getLogger(ActionRuleIntegrationService.class);

    private final ActionRuleService actionRuleService;
    private final ActionService actionService;
    @Value("${spring.application.name}")
    private String serviceName;
    /**
     * The classes whose declared methods are offered as actions, inspected in this order.
     */
    private final List<Class<?>> registeredInterfacesActions = List.of(TeamService.class, ChallengeService.class, TournamentService.class);

    @Cacheable("actionRules")
    public List<ActionRuleDto> getActionRules() {
        // With no arguments, the cache holds a single entry, so rule changes made later are not
        // seen while that entry stays cached.
        return actionRuleService.getActionsRulesByServiceName(serviceName).getData();
    }

    public OpStatus<ActionNotAllowedResponse> firePointActionRule(Long userId, ActionRuleDto rule) {
        return actionService.fireActionRule(new ActionDto(userId, rule.getRuleId(), serviceName));
    }

    @PostConstruct
    private void registerSystemActionsInPointSystem() {
        try {
            Map<String, List<String>> availableActions = new HashMap<>();
            for (Class<?> c : registeredInterfacesActions) {
                // Shadows the field, e.g. TeamService becomes "Team"; replace removes every
                // occurrence of "Service", not just the suffix.
                String serviceName = c.getSimpleName().replace("Service", "");
                Method[] methods = c.getDeclaredMethods();
                for (Method method : methods) {
                    // A boxed Integer return type is named "java.lang.Integer", so only primitive
                    // int matches the first test; overloaded methods add the same name more than
                    // once.
                    if (method.getReturnType().getName().equals("int") || method.getReturnType().getName().contains("OpStatus")) {
                        if (availableActions.containsKey(serviceName))
                            availableActions.get(serviceName).add(method.getName());
                        else {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(method.getName());
                            availableActions.put(serviceName, list);
                        }
                    }
                }
            }

            log.info("######### POINT SYSTEM ACTION REGISTRATION #########");
            for (String serviceName : availableActions.keySet()) {
                log.info("@@@@@@@@@@@@ {} @@@@@@@@@@@@", serviceName);
                for (String methodName : availableActions.get(serviceName)) {
                    log.info("REGISTERED SERVICE NAME ====== {}", methodName);
                }
                log.info("@@@@@@@@@@@@ END @@@@@@@@@@@@");
            }

            // this.serviceName is the application name, not the loop variable; the map goes out
            // grouped per inspected class.
            actionService.registerServiceActions(this.serviceName, availableActions);

        } catch (Exception e) {
            log.warn("[WARNING] actions not registered in point system : {}", e.getMessage());
        }
    }

    public ActionRuleIntegrationService(
            final ActionRuleService actionRuleService, final ActionService actionService
    ) {
        this.actionRuleService = actionRuleService;
        this.actionService = actionService;
    }

}
