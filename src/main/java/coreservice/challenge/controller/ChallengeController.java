/*
 * Exposes the challenge REST endpoints, reading the caller's user id from the "id" request header
 * and delegating each action to ChallengeService. Service methods return either a bare status
 * code, which OperationStatus.handle turns into the whole response, or an OpStatus whose nonzero
 * status goes through handle and whose zero status sends its data with 200. Where an Errors
 * parameter directly follows a @Valid body, validation failures are answered here with HTTP status
 * 600 and a list of field errors instead of being thrown by Spring.
 */
package coreservice.challenge.controller;

import coreservice.challenge.dto.ChallengeCardDto;
import coreservice.challenge.dto.ChallengeRequest;
import coreservice.challenge.dto.ChallengeUpdateRequest;
import coreservice.challenge.dto.PartOfChallengeDto;
import coreservice.challenge.dto.SelectDeselectRequest;
import coreservice.challenge.dto.SelectWinnerRequest;
import coreservice.challenge.model.Challenge;
import coreservice.challenge.model.ChallengeType;
import coreservice.challenge.model.ResultType;
import coreservice.challenge.service.ChallengeService;
import coreservice.global.dto.PageResponse;
import coreservice.global.dto.ValidationError;
import coreservice.global.dto.ValidationErrorResponse;
import coreservice.helper.OperationStatus;
import coreservice.team.dto.TeamPlayerDto;

import genericlibrary.lib.generic.GenericController;
import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.OpStatus;

import jakarta.validation.Valid;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/core/api/v1/challenges")
public class ChallengeController extends GenericController<Challenge> {

    /**
     * Does the work behind every endpoint; the controller only converts HTTP input, checks
     * validation and shapes the reply.
     */
    @Autowired
    private ChallengeService challengeService;
    /**
     * Maps the service's integer status codes to ResponseEntity objects; every failure path in
     * this class except validation ends here.
     */
    @Autowired
    private OperationStatus operationStatus;

    /**
     * The repository is handed to GenericController, while the two fields above are field-injected
     * and are still null while this constructor runs.
     */
    public ChallengeController(GenericRepository<Challenge> repository) {
        super(repository);
    }

    @PostMapping
    public ResponseEntity<?> createChallenge(
            @RequestHeader("id") Long userId,
            @RequestParam(name = "teamId", required = false) Long teamId,
            @Valid @RequestBody ChallengeRequest challengeRequest, Errors errors) {

        // Because Errors directly follows the @Valid body, binding failures arrive here instead of
        // throwing. Each field error becomes a ValidationError of field name and default message;
        // for example, a missing type gives ("type", "challenge type is required"). The count from
        // getErrorCount also includes any global errors, which are not in the list.
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            // 600 is not a standard HTTP status, so clients must recognise it as this validation
            // reply.
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }
        // to validate that the team id was passed if the challenge is for a team
        if (challengeRequest.getType().equals(ChallengeType.Team) && teamId == null) {
            // Reached only for a Team challenge with no teamId. getType() cannot be null here,
            // because a missing type already returned 600 above.
            return operationStatus.handle(-18);
        }
        // The request is first turned into an unsaved Challenge entity. On a zero status, the Long
        // carried by the result becomes the 200 body.
        OpStatus<Long> result = challengeService.createChallenge(userId, teamId, challengeRequest.toChallenge());
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }
        return ResponseEntity.ok().body(result.getData());
    }

    @PutMapping(value ="/{challengeId}")
    public ResponseEntity<?> editChallenge(
            @RequestHeader("id") Long userId,
            @PathVariable("challengeId") Long challengeId,
            @Valid @RequestBody ChallengeUpdateRequest request, Errors errors) {
        // Same validation handling as createChallenge, applied to the update body.
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        // editChallenge yields only a status code, so handle builds the response for success as
        // well as failure.
        return operationStatus.handle(challengeService.editChallenge(userId, challengeId, request));
    }

    @PostMapping("/invite/{challengeId}")
    public ResponseEntity<?> invitePlayersToTeam(@RequestHeader(name = "id") Long userId, @PathVariable("challengeId") Long challengeId, @RequestBody List<Long> idList) {
        // The id list has no validation here; it reaches the service as sent, and the returned
        // status code alone decides the reply.
        return operationStatus.handle(challengeService.sendInvitationToPlayers(userId, challengeId, idList));
    }

    // join the challenge as an individual player, or with the given team for team challenges
    @GetMapping("/{challengeId}/join")
    public ResponseEntity<?> joinChallenge(
            @RequestHeader("id") Long userId,
            @RequestParam(name = "teamId", required = false) Long teamId,
            @PathVariable("challengeId") Long challengeId){
        // teamId is optional at the HTTP level, so whether it is needed for a given challenge is
        // left to the service.
        return operationStatus.handle(challengeService.joinChallenge(userId, teamId, challengeId));
    }

    @PutMapping("/select-deselect-players/{challengeId}")
    public ResponseEntity<?> selectTeamPlayersForChallenge(@RequestHeader("id") Long userId, @PathVariable("challengeId") Long challengeId,
                                                           @Valid @RequestBody SelectDeselectRequest request, Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }
        // Validation failures return 600 before the service is called; otherwise the service's
        // status code is passed straight to handle.
        return operationStatus.handle(challengeService.selectDeselectTeamPlayersForChallenge(userId, challengeId, request));
    }

    @GetMapping("/cancel/{challengeId}")
    public ResponseEntity<?> cancelChallenge(@RequestHeader("id") Long userId, @PathVariable("challengeId") Long challengeId) {
        // Cancelling and leaving take no body; the service's status code alone shapes the reply.
        return operationStatus.handle(challengeService.cancelChallenge(userId, challengeId));
    }

    @GetMapping("/leave/{challengeId}")
    public ResponseEntity<?> leaveChallenge(@RequestHeader("id") Long userId, @PathVariable("challengeId") Long challengeId) {
        return operationStatus.handle(challengeService.leaveChallenge(userId, challengeId));
    }

    @PostMapping("/select-winner/{challengeId}")
    public ResponseEntity<?> selectWinner(@RequestHeader("id") Long userId, @PathVariable("challengeId") Long challengeId, @Valid @RequestBody SelectWinnerRequest request) {
        // Unlike the other @Valid bodies, no Errors parameter follows this one. An invalid body
        // therefore makes Spring raise a validation exception before this method runs, instead of
        // the 600 reply.
        return operationStatus.handle(challengeService.selectWinner(userId, challengeId, request));
    }

    @GetMapping("/rate/{challengeId}/{rating}")
    public ResponseEntity<?> processRating(@RequestHeader("id") Long userId, @PathVariable("challengeId") Long challengeId,
                                           @PathVariable("rating") Float rating) {
        // Spring converts the rating path segment to a Float, so a non-numeric value fails before
        // the method runs. Any range check on the rating is left to the service.
        return operationStatus.handle(challengeService.processRating(userId, challengeId, rating));
    }

    @GetMapping("/card/{challengeId}")
    public ResponseEntity<?> getChallengeCard(@RequestHeader("id") Long userId, @PathVariable("challengeId") Long challengeId) {
        // A nonzero status short-circuits to handle; otherwise the card record is the 200 body.
        OpStatus<ChallengeCardDto> result = challengeService.getChallengeCard(userId, challengeId);

        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    @GetMapping
    public ResponseEntity<?> exploreChallenges(
            @RequestParam(name = "sportId", required = false) Long sportId,
            @RequestParam(name = "page", defaultValue = "0") Integer page,
            @RequestParam(name = "size", defaultValue = "5") Integer size) {

        // page is zero-based and size defaults to 5, so page=2 with size=5 asks for items 10 to
        // 14. PageRequest.of rejects a negative page or a size below 1 with
        // IllegalArgumentException. A missing sportId is passed on as null.
        OpStatus<PageResponse> result = challengeService.exploreChallenges(sportId, PageRequest.of(page, size));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    @GetMapping("/my-challenges")
    public ResponseEntity<?> getMyChallenges(@RequestHeader("id") Long userId,
                                             @RequestParam(name = "page", defaultValue = "0") Integer page,
                                             @RequestParam(name = "size", defaultValue = "5") Integer size) {
        // Uses the same zero-based paging defaults as exploreChallenges, scoped to the caller from
        // the header.
        OpStatus<PageResponse> result = challengeService.getMyChallenges(userId, PageRequest.of(page, size));

        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    @GetMapping("/players/{challengeId}")
    public ResponseEntity<?> getChallengePlayers(@RequestHeader("id") Long userId,
                                                 @PathVariable(name = "challengeId") Long challengeId,
                                                 @RequestParam(name = "isTeamA", defaultValue = "true") Boolean isTeamA) {
        // isTeamA defaults to true, so omitting it lists team A's players, and false lists team
        // B's.
        OpStatus<List<TeamPlayerDto>> result = challengeService.getChallengePlayersByTeamAOrTeamB(userId, challengeId, isTeamA);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    @GetMapping("/{challengeId}/is-part-of-challenge")
    public ResponseEntity<?> checkIsPartOfChallenge(@RequestHeader("id") Long userId, @PathVariable(name = "challengeId") Long challengeId) {
        // A nonzero status goes to handle; otherwise the PartOfChallengeDto is returned as is.
        OpStatus<PartOfChallengeDto> result = challengeService.isPartOfChallenge(userId, challengeId);

        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    // Lookup endpoint
    @GetMapping("/results-list")
    public ResponseEntity<?> getAvailableResults() {
        // Needs no service call: List.of over values() returns every ResultType constant in
        // declaration order.
        return ResponseEntity.ok().body(List.of(ResultType.values()));
    }
}
