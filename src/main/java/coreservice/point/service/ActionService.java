/*
 * Declares action operations: validating and firing an action described by an ActionDto; creating,
 * fetching and removing single actions; and registering a service's actions from a map of string
 * lists.
 */
package coreservice.point.service;

import coreservice.point.dto.ActionDto;
import coreservice.point.dto.ActionNotAllowedResponse;
import coreservice.point.dto.ActionValidationResponse;
import coreservice.point.model.Action;

import genericlibrary.lib.generic.OpStatus;

import java.util.List;
import java.util.Map;

public interface ActionService {
    OpStatus<ActionValidationResponse> validateAction(Long userId, ActionDto actionDto);

    OpStatus<ActionNotAllowedResponse> fireActionRule(ActionDto actionDto);

    OpStatus<Action> createAction(Long requestingUserId, Action action);

    Action getActionById(Long id);

    int removeAction(Long requestingUserId, Long actionId);

    int registerServiceActions(String requestingService,
                               Map<String, List<String>> actions);
}
