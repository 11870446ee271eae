/*
 * Exposes tournament operations over HTTP under /core/api/v1/tournaments: creation and editing,
 * hosts, team invitations and join requests, payment proofs, matches and winners, prizes, albums
 * and media, and score boards. Every handler collects path, header and body values, hands them to
 * the tournament service and turns the outcome into a response. When a service call carries data,
 * status 0 alone counts as success and the data becomes the 200 body; any other status goes to the
 * shared status handler, as do calls that return no data. Handlers with validated bodies check
 * Spring's binding errors first and reply with status 600 before the service is touched. Where a
 * caller is needed, the user id comes from the "id" request header, never from the body.
 */
package coreservice.tournament.controller;

import coreservice.challenge.dto.MatchDto;
import coreservice.challenge.dto.PartOfChallengeDto;
import coreservice.challenge.dto.SelectDeselectRequest;
import coreservice.challenge.dto.SelectWinnerRequest;
import coreservice.global.dto.AlbumRequest;
import coreservice.global.dto.PageResponse;
import coreservice.global.dto.ValidationError;
import coreservice.global.dto.ValidationErrorResponse;
import coreservice.global.model.Album;
import coreservice.helper.OperationStatus;
import coreservice.team.dto.AlbumDto;
import coreservice.team.dto.TeamPlayerDto;
import coreservice.tournament.dto.BankAccountDto;
import coreservice.tournament.dto.IsPartOfTournament;
import coreservice.tournament.dto.MatchRequest;
import coreservice.tournament.dto.PaymentInfo;
import coreservice.tournament.dto.PrizeRequest;
import coreservice.tournament.dto.TournamentInformation;
import coreservice.tournament.dto.TournamentParticipantDto;
import coreservice.tournament.dto.TournamentPrizeDto;
import coreservice.tournament.dto.TournamentRequest;
import coreservice.tournament.dto.UpdateTournamentOrganizerRequest;
import coreservice.tournament.dto.UpdateTournamentRulesAndRegulations;
import coreservice.tournament.model.Tournament;
import coreservice.tournament.model.TournamentParticipantStatus;
import coreservice.tournament.service.TournamentService;

import genericlibrary.lib.generic.GenericController;
import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.OpStatus;

import jakarta.validation.Valid;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring writes each handler's return value to the response, and every route below is relative to
 * the class-level prefix.
 */
@RestController
@RequestMapping("/core/api/v1/tournaments")
public class TournamentController extends GenericController<Tournament> {

    /**
     * Every handler delegates to this service. The controller itself checks nothing about
     * tournaments beyond bean validation of request bodies.
     */
    @Autowired
    private TournamentService tournamentService;

    /**
     * Turns service outcomes into responses. Handlers pass it either a bare status number taken
     * from an OpStatus or whatever the service method returns directly.
     */
    @Autowired
    private OperationStatus operationStatus;

    /**
     * The repository reaches the generic base controller through this constructor, while the two
     * fields above are filled by field injection after construction.
     */
    public TournamentController(GenericRepository<Tournament> repository) {
        super(repository);
    }

    /**
     * Creates a tournament for the calling user and, on success, replies with the Long value the
     * service returns.
     */
    @PostMapping
    public ResponseEntity<?> createTournament(@RequestHeader(name = "id") Long userId,
            @Valid @RequestBody TournamentRequest request,
            Errors errors) {
        // Errors must directly follow the @Valid body parameter so that Spring fills it instead of
        // throwing on a bad body. The same guard is repeated in every validated handler below, so
        // nothing reaches the service when validation fails.
        if (errors.hasErrors()) {
            // Only field-level errors become ValidationError entries, while getErrorCount also
            // counts object-level errors. A body with two bad fields and one class-level error
            // therefore reports a count of 3 but lists 2 entries.
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            // 600 lies outside the standard HTTP status codes. In this controller it is used only
            // for validation failures, and it returns before any service call, so nothing is
            // stored.
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        // The request is converted to a Tournament with the header user id before the service sees
        // it, so the service gets an entity and not the raw request.
        OpStatus<Long> result = tournamentService.createTournament(request.toTournament(userId));
        // Zero is the only success value. Any other code skips the data and goes to
        // operationStatus, so getData is read only after success.
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Adds another user as host and is reached by a GET. The service takes the new host id before
     * the tournament id, the reverse of the path order.
     */
    @GetMapping("/{tournamentId}/hosts/add/{newHostId}")
    public ResponseEntity<?> addHostToTournament(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable("newHostId") Long newHostId) {
        return operationStatus.handle(tournamentService.addHostToTournament(userId, newHostId, tournamentId));
    }

    /**
     * Removes a host. As with adding, the host id is passed before the tournament id, and only the
     * outcome is returned.
     */
    @DeleteMapping("/{tournamentId}/hosts/{hostId}")
    public ResponseEntity<?> removeHostFromTournament(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable("hostId") Long hostId) {
        return operationStatus.handle(tournamentService.removeHostFromTournament(userId, hostId, tournamentId));
    }

    /**
     * Edits a tournament with the same TournamentRequest used for creation. Unlike create, the raw
     * request goes to the service instead of a converted entity.
     */
    @PutMapping("/{tournamentId}")
    public ResponseEntity<?> editTournament(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @Valid @RequestBody TournamentRequest tournamentRequest,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }
        // No data comes back; the outcome, success included, is turned into a response by
        // operationStatus.
        return operationStatus.handle(tournamentService.editTournament(userId, tournamentId, tournamentRequest));
    }

    /**
     * Updates only the organizer details through their own request type, validated the same way as
     * the full edit.
     */
    @PutMapping("/{tournamentId}/organizer")
    public ResponseEntity<?> updateTournamentOrganizer(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @Valid @RequestBody UpdateTournamentOrganizerRequest request,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        return operationStatus.handle(tournamentService.updateOrganizer(userId, tournamentId, request));
    }

    /**
     * Updates only the rules and regulations, with the same validation guard and the same
     * status-only reply as the other partial updates.
     */
    @PutMapping("/{tournamentId}/rules-and-regulations")
    public ResponseEntity<?> updateTournamentRulesAndRegulations(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @Valid @RequestBody UpdateTournamentRulesAndRegulations request,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        return operationStatus.handle(tournamentService.updateRulesAndRegulations(userId, tournamentId, request));
    }

    /**
     * Invites the teams whose ids are in the JSON array body. The list is not validated here, so
     * an empty list or repeated ids reach the service unchanged.
     */
    @PostMapping("/invite/{tournamentId}")
    public ResponseEntity<?> inviteTeamsToTournament(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @RequestBody List<Long> idList) {
        return operationStatus.handle(tournamentService.sendInvitationToTeams(userId, tournamentId, idList));
    }

    /**
     * Asks for the given team to join the tournament. The path names the tournament first, but the
     * service receives the team id first.
     */
    @GetMapping("/{tournamentId}/join/{teamId}")
    public ResponseEntity<?> joinTournament(@RequestHeader("id") Long userId,
            @PathVariable(name = "teamId") Long teamId,
            @PathVariable("tournamentId") Long tournamentId) {
        return operationStatus.handle(tournamentService.joinTournament(userId, teamId, tournamentId));
    }

    /**
     * Approves a team's join request; as with joining, the team id is passed before the tournament
     * id.
     */
    @GetMapping("/{tournamentId}/approve/{teamId}")
    public ResponseEntity<?> approveJoinTournamentRequest(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable(name = "teamId") Long teamId) {
        return operationStatus.handle(tournamentService.approveJoinTournamentRequest(userId, teamId, tournamentId));
    }

    /**
     * Rejects a team's join request. Unlike approve, the tournament id is passed to the service
     * before the team id.
     */
    @GetMapping("/{tournamentId}/reject/{teamId}")
    public ResponseEntity<?> rejectJoinTournamentRequest(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable(name = "teamId") Long teamId) {
        return operationStatus.handle(tournamentService.rejectJoinTournamentRequest(userId, tournamentId, teamId));
    }

    /**
     * Confirms payment for a team's join request, passing the team id before the tournament id,
     * and returns only the outcome.
     */
    @GetMapping("/{tournamentId}/confirm-payment/{teamId}")
    public ResponseEntity<?> confirmPaymentForJoinTournamentRequest(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable(name = "teamId") Long teamId) {
        return operationStatus
                .handle(tournamentService.confirmPaymentForJoinTournamentRequest(userId, teamId, tournamentId));
    }

    /**
     * Denies payment for a team's join request with the same argument order as confirm: team id,
     * then tournament id.
     */
    @GetMapping("/{tournamentId}/deny-payment/{teamId}")
    public ResponseEntity<?> denyPaymentForJoinTournamentRequest(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable(name = "teamId") Long teamId) {
        return operationStatus
                .handle(tournamentService.denyPaymentForJoinTournamentRequest(userId, teamId, tournamentId));
    }

    /**
     * Returns the PaymentInfo for the given team and tournament as the body when the status is 0.
     * The service takes the team id first.
     */
    @GetMapping("/{tournamentId}/payment-info/{teamId}")
    public ResponseEntity<?> getTournamentPaymentInfo(@RequestHeader(name = "id") Long userId, @PathVariable("tournamentId") Long tournamentId,
            @PathVariable("teamId") Long teamId) {
        OpStatus<PaymentInfo> result = tournamentService.getTournamentPaymentInfo(userId, teamId, tournamentId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Accepts a single multipart part named after the parameter, "file", as the team's payment
     * document. Here the tournament id is passed before the team id.
     */
    @PostMapping(value = "/{tournamentId}/upload-payment-document/{teamId}", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<?> uploadTournamentPaymentDocument(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable("teamId") Long teamId,
            @RequestPart MultipartFile file) {
        return operationStatus.handle(tournamentService.uploadPaymentDocument(userId, tournamentId, teamId, file));
    }

    /**
     * Returns the stored receipt as a download. The status is checked first, so headers are built
     * only when a Resource is present.
     */
    @GetMapping("/{tournamentId}/view-receipt/{teamId}")
    public @ResponseBody ResponseEntity<?> getPaymentReceipt(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable("teamId") Long teamId) {
        OpStatus<Resource> result = tournamentService.viewPaymentReceipt(userId, tournamentId, teamId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        // The attachment disposition makes browsers save the body under the resource's file name.
        // For "receipt.pdf" the File-Type header is "pdf"; a name without a dot gives an empty
        // File-Type.
        return ResponseEntity.ok()
                .header("Content-Disposition",
                        "attachment; filename=\"" + result.getData().getFilename() + "\"")
                .header("File-Type", FilenameUtils.getExtension(result.getData().getFilename()))
                .body(result.getData());
    }

    /**
     * Records the winner of one match in the tournament from the validated SelectWinnerRequest;
     * both ids and the body go to the service.
     */
    @PostMapping("/{tournamentId}/select-winner/{matchId}")
    public ResponseEntity<?> selectWinner(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable("matchId") Long matchId,
            @Valid @RequestBody SelectWinnerRequest request,
            Errors errors) {

        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        return operationStatus.handle(tournamentService.selectMatchWinner(userId, tournamentId, matchId, request));
    }

    /**
     * Replaces the tournament's profile picture with the multipart part "file" through a PUT; only
     * the outcome is returned.
     */
    @PutMapping(value = "/{tournamentId}/profile-picture", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<?> updateProfilePicture(@RequestHeader("id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @RequestPart MultipartFile file) {
        return operationStatus
                .handle(tournamentService.updateTournamentProfilePicture(userId, tournamentId, file));
    }

    /**
     * Returns one page of the tournament schedule. isPast defaults to false and is passed on
     * unchanged, and the page size defaults to 10.
     */
    @GetMapping("/{tournamentId}/schedule")
    public ResponseEntity<?> getTournamentSchedule(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @RequestParam(value = "isPast", defaultValue = "false") boolean isPast,
            @RequestParam(value = "page", defaultValue = "0") Integer page,
            @RequestParam(value = "size", defaultValue = "10") Integer pageSize) {
        // PageRequest.of throws IllegalArgumentException for a negative page or a size below 1
        // before the service runs. Page 2 with size 10 asks for zero-based items 20 to 29.
        OpStatus<PageResponse> result = tournamentService.getTournamentSchedule(userId, tournamentId, isPast,
                PageRequest.of(page, pageSize));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * status is optional and arrives as null when omitted. A value that names no
     * TournamentParticipantStatus constant makes Spring reject the request with 400 before this
     * method runs.
     */
    @GetMapping("/{tournamentId}/teams")
    public ResponseEntity<?> getTournamentTeams(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @RequestParam(name = "status", required = false) TournamentParticipantStatus status) {
        OpStatus<List<TournamentParticipantDto>> result = tournamentService.getTournamentTeams(userId, tournamentId,
                status);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Pages through the tournaments tied to the calling user; the default size is 5, not the 10
     * used by the schedule.
     */
    @GetMapping("/my-tournaments")
    public ResponseEntity<?> getMyTournaments(@RequestHeader(name = "id") Long userId,
            @RequestParam(name = "page", defaultValue = "0") Integer page,
            @RequestParam(name = "size", defaultValue = "5") Integer size) {
        OpStatus<PageResponse> result = tournamentService.getMyTournament(userId, PageRequest.of(page, size));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Search that reads no id header. Both the search text and sportId may be absent and then
     * reach the service as null.
     */
    @GetMapping
    public ResponseEntity<?> exploreTournaments(
            @RequestParam(name = "search", required = false) String search,
            @RequestParam(name = "sportId", required = false) Long sportId,
            @RequestParam(name = "page", defaultValue = "0") Integer page,
            @RequestParam(name = "size", defaultValue = "5") Integer size) {
        OpStatus<PageResponse> result = tournamentService.exploreTournaments(search, sportId, PageRequest.of(page, size));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Reads no header, so tournament information is served without a user id.
     */
    @GetMapping("/{tournamentId}/information")
    public ResponseEntity<?> getTournamentInformation(@PathVariable("tournamentId") Long tournamentId) {
        OpStatus<TournamentInformation> result = tournamentService.getTournamentInformation(tournamentId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Returns the host ids as a plain list of Longs, with no user id required.
     */
    @GetMapping("/{tournamentId}/hosts")
    public ResponseEntity<?> getTournamentHosts(@PathVariable("tournamentId") Long tournamentId) {
        OpStatus<List<Long>> result = tournamentService.getTournamentHosts(tournamentId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Deletes the tournament on behalf of the calling user and returns only the outcome.
     */
    @DeleteMapping("/{tournamentId}")
    public ResponseEntity<?> deleteTournament(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId) {
        return operationStatus.handle(tournamentService.deleteTournament(userId, tournamentId));
    }

    /**
     * Adds a bank account. The validated DTO is converted with toBankAccount before the service
     * call, so the service never sees the DTO.
     */
    @PostMapping("/{tournamentId}/bank-account")
    public ResponseEntity<?> addBankAccount(@RequestHeader(name = "id") Long userId,
            @PathVariable(name = "tournamentId") Long tournamentId,
            @Valid @RequestBody BankAccountDto request,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        return operationStatus
                .handle(tournamentService.addBankAccount(userId, tournamentId, request.toBankAccount()));
    }

    /**
     * Updates the bank account with the same DTO and conversion as adding; POST and PUT on one
     * path separate add from update.
     */
    @PutMapping("/{tournamentId}/bank-account")
    public ResponseEntity<?> updateBankAccount(@RequestHeader(name = "id") Long userId,
            @PathVariable(name = "tournamentId") Long tournamentId,
            @Valid @RequestBody BankAccountDto request,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        return operationStatus
                .handle(tournamentService.updateBankAccount(userId, tournamentId, request.toBankAccount()));
    }

    /**
     * Creates a match inside the tournament and, on success, returns the Long value from the
     * service as the body.
     */
    @PostMapping("/{tournamentId}/match")
    public ResponseEntity<?> createTournamentMatch(@RequestHeader(name = "id") Long userId,
            @PathVariable(name = "tournamentId") Long tournamentId,
            @Valid @RequestBody MatchRequest request,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        OpStatus<Long> result = tournamentService.createMatch(userId, tournamentId, request);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Selects or deselects players for a match. The path carries no tournament id, so the match id
     * alone identifies the target.
     */
    @PutMapping("/match/{matchId}/select-deselect-players")
    public ResponseEntity<?> selectTeamPlayersForChallenge(@RequestHeader("id") Long userId,
            @PathVariable("matchId") Long matchId,
            @Valid @RequestBody SelectDeselectRequest request,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }
        return operationStatus
                .handle(tournamentService.selectDeselectTeamPlayersForChallenge(userId, matchId, request));
    }

    /**
     * Edits a match with the same MatchRequest as creation; both the tournament id and the match
     * id go to the service.
     */
    @PutMapping("/{tournamentId}/match/{matchId}")
    public ResponseEntity<?> editMatch(@RequestHeader("id") Long userId,
            @PathVariable(name = "tournamentId") Long tournamentId,
            @PathVariable("matchId") Long matchId,
            @Valid @RequestBody MatchRequest request,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        return operationStatus.handle(tournamentService.editMatch(userId, tournamentId, matchId, request));
    }

    /**
     * Cancels a match through a GET; only the caller and the match id reach the service.
     */
    @GetMapping("/match/{matchId}/cancel")
    public ResponseEntity<?> cancelChallenge(@RequestHeader("id") Long userId,
            @PathVariable("matchId") Long matchId) {
        return operationStatus.handle(tournamentService.cancelChallenge(userId, matchId));
    }

    /**
     * The rating is parsed from the path as a Float, so "/rate/4.5" gives 4.5. isTeamA has no
     * default, so a request without it is rejected with 400 before this method runs.
     */
    @GetMapping("/match/{matchId}/rate/{rating}")
    public ResponseEntity<?> processRating(@RequestHeader("id") Long userId,
            @PathVariable("matchId") Long matchId,
            @PathVariable("rating") Float rating,
            @RequestParam(name = "isTeamA") Boolean isTeamA) {
        return operationStatus.handle(tournamentService.processRating(userId, matchId, rating, isTeamA));
    }

    /**
     * Here isTeamA defaults to true, so omitting it behaves as isTeamA=true; the list comes back
     * only when the status is 0.
     */
    @GetMapping("/match/{matchId}/players")
    public ResponseEntity<?> getMatchPlayers(@RequestHeader("id") Long userId,
            @PathVariable(name = "matchId") Long matchId,
            @RequestParam(name = "isTeamA", defaultValue = "true") Boolean isTeamA) {
        OpStatus<List<TeamPlayerDto>> result = tournamentService.getMatchPlayersByTeamAOrTeamB(userId, matchId,
                isTeamA);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Returns a match by id without reading any header.
     */
    @GetMapping("/match/{matchId}")
    public ResponseEntity<?> getMatchById(@PathVariable(name = "matchId") Long matchId) {
        OpStatus<MatchDto> result = tournamentService.getTournamentMatchByMatchId(matchId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Adds a prize. The validated request is converted with toTournamentPrize before the service
     * call.
     */
    @PostMapping("/{tournamentId}/prize")
    public ResponseEntity<?> createPrize(@RequestHeader(name = "id") Long userId,
            @PathVariable(name = "tournamentId") Long tournamentId,
            @Valid @RequestBody PrizeRequest request,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        return operationStatus.handle(tournamentService.createPrize(userId, tournamentId, request.toTournamentPrize()));
    }

    /**
     * Deletes a prize; the tournament id and the prize id are both passed along with the caller.
     */
    @DeleteMapping("/{tournamentId}/prize/{prizeId}")
    public ResponseEntity<?> deletePrize(@RequestHeader(name = "id") Long userId,
            @PathVariable(name = "tournamentId") Long tournamentId,
            @PathVariable(name = "prizeId") Long prizeId) {
        return operationStatus.handle(tournamentService.deletePrize(userId, tournamentId, prizeId));
    }

    /**
     * Lists the tournament's prizes without reading any header.
     */
    @GetMapping("/{tournamentId}/prize")
    public ResponseEntity<?> getTournamentPrize(@PathVariable(name = "tournamentId") Long tournamentId) {
        OpStatus<List<TournamentPrizeDto>> result = tournamentService.getTournamentPrize(tournamentId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Returns the albums for a drop-down. ResponseEntity.ok(data) builds the same 200 reply as
     * ok().body(data) used elsewhere.
     */
    @GetMapping("/albums/{tournamentId}")
    public ResponseEntity<?> getTournamentAlbumsDropDown(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId) {
        OpStatus<List<AlbumDto>> result = tournamentService.getTournamentAlbumsDropDown(userId, tournamentId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok(result.getData());
    }

    /**
     * The default page size is 4. The service returns a Spring Page here, not a PageResponse, so
     * the controller builds one: 9 albums with size 4 give 3 total pages, and page 2 holds one
     * album.
     */
    @GetMapping("/media/{tournamentId}")
    public ResponseEntity<?> getTournamentAlbums(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @RequestParam(name = "page", defaultValue = "0") Integer page,
            @RequestParam(name = "size", defaultValue = "4") Integer pageSize) {
        OpStatus<Page<Album>> result = tournamentService.getTournamentAlbums(userId, tournamentId,
                PageRequest.of(page, pageSize));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(new PageResponse(result.getData().getTotalPages(), result.getData().getContent()));
    }

    /**
     * Uploads several files, sent in a multipart part named "multipartFiles", into the album given
     * by albumId.
     */
    @PostMapping(value = "/{tournamentId}/media/{albumId}", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<?> createTournamentMedia(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable("albumId") Long albumId,
            @RequestPart MultipartFile[] multipartFiles) {
        return operationStatus
                .handle(tournamentService.createTournamentMedia(userId, tournamentId, albumId, multipartFiles));
    }

    /**
     * Creates an album from the validated request converted with toAlbum. Its path puts the
     * tournament id after "albums", unlike the update route below.
     */
    @PostMapping("/albums/{tournamentId}")
    public ResponseEntity<?> createTournamentAlbum(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @Valid @RequestBody AlbumRequest albumRequest,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        return operationStatus
                .handle(tournamentService.createTournamentAlbum(userId, tournamentId, albumRequest.toAlbum()));
    }

    /**
     * Updates an album; unlike create, the raw AlbumRequest goes to the service rather than a
     * converted Album.
     */
    @PutMapping("/{tournamentId}/albums/{albumId}")
    public ResponseEntity<?> updateAlbum(@RequestHeader(name = "id") Long userId,
            @PathVariable("tournamentId") Long tournamentId,
            @PathVariable("albumId") Long albumId,
            @Valid @RequestBody AlbumRequest albumRequest,
            Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors()
                    .stream()
                    .map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                    .collect(Collectors.toList());
            return ResponseEntity.status(600)
                    .body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        return operationStatus
                .handle(tournamentService.updateAlbum(userId, tournamentId, albumId, albumRequest));
    }

    /**
     * Returns an IsPartOfTournament body describing the caller's relation to this tournament.
     */
    @GetMapping("/{tournamentId}/is-part-of")
    public ResponseEntity<?> isPartOfTournament(@RequestHeader(name = "id") Long userId,
            @PathVariable(name = "tournamentId") Long tournamentId) {
        OpStatus<IsPartOfTournament> result = tournamentService.isPartOfTournament(userId, tournamentId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * The single path variable is a match id even though the URL looks like the tournament routes,
     * so "/5/is-part-of-match" asks about match 5.
     */
    @GetMapping("/{matchId}/is-part-of-match")
    public ResponseEntity<?> isPartOftMatch(@RequestHeader(name = "id") Long userId,
            @PathVariable(name = "matchId") Long matchId) {
        OpStatus<PartOfChallengeDto> result = tournamentService.isPartOfMatch(userId, matchId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * Adds score boards from the files sent in a multipart part named "multipartFiles" and returns
     * only the outcome.
     */
    @PostMapping(value = "/{tournamentId}/score-board", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<?> addScoreBoardToTournament(@RequestHeader(name = "id") Long userId,
            @PathVariable(name = "tournamentId") Long tournamentId,
            @RequestPart MultipartFile[] multipartFiles) {
        return operationStatus
                .handle(tournamentService.addScoreBoardToTournament(userId, tournamentId, multipartFiles));
    }

    /**
     * Deletes a score board by its own id alone; no tournament id is part of the path.
     */
    @DeleteMapping("/score-board/{scoreBoardId}")
    public ResponseEntity<?> deleteScoreBoard(@RequestHeader(name = "id") Long userId,
            @PathVariable(name = "scoreBoardId") Long scoreBoardId) {
        return operationStatus
                .handle(tournamentService.deleteScoreBoard(userId, scoreBoardId));
    }

    /**
     * Pages through the tournament's score boards without reading any header; the default size is
     * 10.
     */
    @GetMapping("/{tournamentId}/score-board")
    public ResponseEntity<?> getTournamentScoreBoard(@PathVariable(name = "tournamentId") Long tournamentId,
            @RequestParam(name = "page", defaultValue = "0") Integer page,
            @RequestParam(name = "size", defaultValue = "10") Integer size) {
        OpStatus<PageResponse> result = tournamentService.getTournamentScoreBoards(tournamentId,
                PageRequest.of(page, size));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }
}
