/*
 * REST endpoints under /core/api/v1/points cover a user's point transactions and balance, and
 * listing, creating and deleting action rules. The acting user's id comes from the "id" request
 * header. Each handler calls a service returning OpStatus: a non-zero status is passed to
 * OperationStatus.handle, and otherwise the data is returned with 200.
 */
package coreservice.point.controller;

import coreservice.global.dto.PageResponse;
import coreservice.global.dto.ValidationError;
import coreservice.global.dto.ValidationErrorResponse;
import coreservice.helper.OperationStatus;
import coreservice.point.dto.ActionRuleRequest;
import coreservice.point.model.ActionRule;
import coreservice.point.service.ActionRuleService;
import coreservice.point.service.PointTransactionService;
import coreservice.point.service.UserPointService;

import genericlibrary.lib.generic.OpStatus;

import jakarta.validation.Valid;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/core/api/v1/points")
public class PointController {

    @Autowired
    private PointTransactionService pointTransactionService;
    @Autowired
    private UserPointService userPointService;
    @Autowired
    private ActionRuleService actionRuleService;
    @Autowired
    private OperationStatus operationStatus;

    @GetMapping("/my-transactions")
    public ResponseEntity<?> getMyTransactions(
            @RequestHeader("id") Long userId,
            @RequestParam(name = "page", defaultValue = "0") Integer page,
            @RequestParam(name = "size", defaultValue = "5") Integer size
    ) {
        // Defaults are page 0 and size 5; PageRequest.of rejects a negative page or a size below 1
        // with IllegalArgumentException.
        OpStatus<PageResponse> result = pointTransactionService.getMyTransactions(userId, PageRequest.of(page, size));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }
        return ResponseEntity.ok().body(result.getData());
    }

    @GetMapping("/my-points")
    public ResponseEntity<?> getMyPoints(@RequestHeader("id") Long userId) {
        // The balance comes back as a bare Integer in the body.
        OpStatus<Integer> result = userPointService.getMyPoints(userId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }
        return ResponseEntity.ok().body(result.getData());
    }


    // ========================================================================================================
    // ACTIONS AND ACTION RULES

    @GetMapping("/actions-rules")
    public ResponseEntity<?> getActionRules(
            @RequestParam(name = "page", defaultValue = "0") Integer page,
            @RequestParam(name = "size", defaultValue = "5") Integer size
    ) {
        // Lists all rules paged, unlike the per-application list the integration service loads.
        OpStatus<PageResponse> result = actionRuleService.getAllActionsRules(PageRequest.of(page, size));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }
        return ResponseEntity.ok().body(result.getData());
    }

    @PostMapping("/create-action-rule")
    public ResponseEntity<?> createActionRule(@RequestHeader(name = "id") Long userId, @Valid @RequestBody ActionRuleRequest actionRuleRequest, Errors errors) {
        if (errors.hasErrors()) {
            // Only field errors are mapped, while getErrorCount below also counts object-level
            // errors, so the count can exceed the list size.
            List<ValidationError> validationErrors = errors.getFieldErrors().stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            // Validation failures answer with the non-standard HTTP status 600 and a body holding
            // the error count and field messages.
            return ResponseEntity.status(600).body(new ValidationErrorResponse(errors.getErrorCount(), validationErrors));
        }

        // The action id travels separately from the rule built from the request, so the service
        // can link the rule to that action.
        OpStatus<ActionRule> result = actionRuleService.createActionRule(userId, actionRuleRequest.getActionId(), actionRuleRequest.toActionRule());
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }
        return ResponseEntity.ok().body(result.getData());
    }

    @DeleteMapping("/{actionRuleId}")
    public ResponseEntity<?> deleteActionRule(@RequestHeader(name = "id") Long userId, @PathVariable("actionRuleId") Long actionRuleId) {
        // The removal status is always passed to handle, including 0, so the success response is
        // whatever handle produces for 0.
        return operationStatus.handle(actionRuleService.removeActionRule(userId, actionRuleId));
    }

}
