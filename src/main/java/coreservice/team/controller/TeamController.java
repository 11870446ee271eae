/*
 * Exposes team operations over HTTP under /core/api/v1/teams: team creation and updates, rosters
 * and preferences, invitations and join requests, tasks, albums and media, and paged team
 * listings. Most handlers take the caller's id from the required "id" request header and pass it,
 * with path, query and body values, to TeamService. Handlers that take an Errors argument first
 * check bean validation and stop with status 600 and a list of field errors. Service results carry
 * a status code where 0 means success. Any other code goes to OperationStatus.handle to build the
 * response, and paged results are reshaped into a PageResponse of total pages plus page content.
 */
package coreservice.team.controller;

import coreservice.global.dto.AlbumRequest;
import coreservice.global.dto.PageResponse;
import coreservice.global.dto.TeamBasicInfo;
import coreservice.global.dto.ValidationError;
import coreservice.global.dto.ValidationErrorResponse;
import coreservice.global.model.Album;
import coreservice.helper.OperationStatus;
import coreservice.team.dto.AlbumDto;
import coreservice.team.dto.ApproveRejectJoinRequestDto;
import coreservice.team.dto.PartOfTeamDto;
import coreservice.team.dto.PreferenceRequest;
import coreservice.team.dto.TeamAboutDto;
import coreservice.team.dto.TeamListResponse;
import coreservice.team.dto.TeamPlayerDto;
import coreservice.team.dto.TeamRequest;
import coreservice.team.dto.TeamResponse;
import coreservice.team.dto.TeamTaskRequest;
import coreservice.team.model.Task;
import coreservice.team.model.Team;
import coreservice.team.service.TeamService;

import genericlibrary.lib.generic.GenericController;
import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.OpStatus;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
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
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Extends GenericController bound to Team, so the repository given to the constructor belongs to
 * that superclass, while every handler here works through teamService instead.
 */
@RestController
@RequestMapping("/core/api/v1/teams")
public class TeamController extends GenericController<Team> {

    /**
     * Each handler below delegates its business work to this service and then reads back an
     * OpStatus status code, or passes the service result on as is.
     */
    @Autowired
    private TeamService teamService;

    /**
     * Every failure path ends here: non-zero status codes, and the service results that handlers
     * forward without checking, are turned into the HTTP response by this object.
     */
    @Autowired
    private OperationStatus operationStatus;


    public TeamController(GenericRepository<Team> repository) {
        super(repository);
    }

    @PostMapping
    public ResponseEntity<?> createTeam(@RequestHeader(name = "id") Long userId, @Valid @RequestBody TeamRequest teamRequest, Errors errors) {
        if (errors.hasErrors()) {
            // Only field errors are mapped, each to its field name and default message, while
            // getErrorCount also counts object-level errors, so the count sent can be larger than
            // the list.
            List<ValidationError> errorList = errors.getFieldErrors().stream().map(err -> new ValidationError(err.getField(), err.getDefaultMessage())).collect(
                    Collectors.toList());

            // 600 is outside the standard HTTP range, so clients must recognise it as the
            // validation-failure code used across this controller.
            return ResponseEntity.status(600).body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }


        // The request is converted to a Team before the service call, and on success the OpStatus
        // data holds the new team's id.
        OpStatus<Long> result = teamService.createTeam(userId, teamRequest.toTeam());

        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }
        // A successful create answers 200 with a one-key map, for example {"teamId": 42} when the
        // service returns 42.
        return ResponseEntity.ok().body(Map.of("teamId", result.getData()));
    }

    /**
     * With no Errors parameter here, an invalid TeamRequest makes Spring throw
     * MethodArgumentNotValidException before the method runs, so the 600 response is never
     * produced on this route.
     */
    @PutMapping(value = "/{teamId}")
    public ResponseEntity<?> updateTeam(@RequestHeader(name = "id") Long userId, @PathVariable("teamId") Long teamId, @Valid @RequestBody TeamRequest teamRequest) {

        return operationStatus.handle(teamService.updateTeam(userId, teamId, teamRequest));


    }

    @PutMapping("/{teamId}/players/{playerId}/preference")
    public ResponseEntity<?> setPreference(@RequestHeader(name = "id") Long userId, @PathVariable("teamId") Long teamId,
                                           @PathVariable("playerId") Long playerId, @Valid @RequestBody PreferenceRequest preferenceRequest, Errors errors) {

        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors().stream().map(err -> new ValidationError(err.getField(), err.getDefaultMessage())).collect(
                    Collectors.toList());

            return ResponseEntity.status(600).body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        // The path gives teamId before playerId, but the service takes (userId, playerId, teamId),
        // so keep this argument order when changing either signature.
        return operationStatus.handle(teamService.setPlayerPreference(userId, playerId, teamId, preferenceRequest));
    }

    @PutMapping(value = "/{teamId}/profile-picture", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<?> updateTeamProfilePicture(@RequestHeader(name = "id") Long userId, @PathVariable("teamId") Long teamId, @RequestPart MultipartFile multipartFile) {
        return operationStatus.handle(teamService.updateTeamProfilePicture(userId, teamId, multipartFile));
    }

    /**
     * isCaptain defaults to false and is forwarded unchanged, so the service decides how the flag
     * narrows the caller's teams.
     */
    @GetMapping("/my-teams")
    public ResponseEntity<?> getMyTeams(@RequestHeader(name = "id") Long userId,
                                        @RequestParam(name = "isCaptain", defaultValue = "false") Boolean isCaptain,
                                        @RequestParam(name = "page", defaultValue = "0") Integer page,
                                        @RequestParam(name = "size", defaultValue = "10") Integer pageSize
    ){
        // PageRequest.of throws IllegalArgumentException for a negative page or a size below 1.
        // Pages are zero-based, so page=2 and size=10 ask for items 20 to 29.
        OpStatus<Page<TeamListResponse>> result = teamService.getMyTeams(userId,isCaptain, PageRequest.of(page,pageSize));


        if(result.getStatus() != 0){
            return operationStatus.handle(result.getStatus());
        }

        // PageResponse keeps only the total page count and the current page's items, and drops the
        // total element count the Page also holds.
        return ResponseEntity.ok().body(new PageResponse(result.getData().getTotalPages(),result.getData().getContent()));

    }

    /**
     * viewTeam passes the caller id with the team id, so the returned TeamResponse comes from the
     * service's handling of both.
     */
    @GetMapping("/{teamId}/view")
    public ResponseEntity<?> viewTeam(@RequestHeader(name = "id") Long userId, @PathVariable("teamId") Long teamId) {
        OpStatus<TeamResponse> result = teamService.viewTeam(userId, teamId);

        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * This listing reads no "id" header, so it can be called without a user id. When search or
     * sportId are left out they reach the service as null.
     */
    @GetMapping
    public ResponseEntity<?> getAllTeams(
            @RequestParam(name = "page", defaultValue = "0") Integer page,
            @RequestParam(name = "size", defaultValue = "10") Integer pageSize,
            @RequestParam(name = "search", required = false) String search,
            @RequestParam(name = "sportId", required = false) Long sportId
    ) {
        OpStatus<Page<TeamListResponse>> result = teamService.getPublicTeamsPage(search, sportId, PageRequest.of(page, pageSize));

        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(new PageResponse(result.getData().getTotalPages(), result.getData().getContent()));
    }

    /**
     * The body is a bare JSON array of user ids, for example [5, 7], and the service's status is
     * answered directly.
     */
    @PostMapping("/invite/{teamId}")
    public ResponseEntity<?> invitePlayersToTeam(@RequestHeader(name = "id") Long userId, @PathVariable("teamId") Long teamId, @RequestBody List<Long> idList) {
        return operationStatus.handle(teamService.sendInvitationToPlayers(userId, teamId, idList));
    }

    @GetMapping("/about/{teamId}")
    public ResponseEntity<?> getTeamAbout(@RequestHeader(name = "id") Long userId, @PathVariable("teamId") Long teamId) {
        // The about data is returned only when the status is 0.
        OpStatus<TeamAboutDto> result = teamService.getTeamAbout(userId, teamId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * isPast defaults to false. The service already builds the PageResponse here, so it is
     * returned without the reshaping used by the other paged handlers.
     */
    @GetMapping("/schedule/{teamId}")
    public ResponseEntity<?> getTeamSchedule(@RequestHeader(name = "id") Long userId,
                                             @PathVariable("teamId") Long teamId,
                                             @RequestParam(value = "isPast", defaultValue = "false") boolean isPast,
                                             @RequestParam(name = "page", defaultValue = "0") Integer page,
                                             @RequestParam(name = "size", defaultValue = "10") Integer pageSize
    ) {
        OpStatus<PageResponse> result =
                teamService.getTeamSchedule(userId, teamId,isPast, PageRequest.of(page, pageSize));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * No caller header is read here. Spring binds a comma-separated query such as ?idList=1,2,3
     * into the list, and the parameter is required, so leaving it out is rejected before the
     * method runs.
     */
    @GetMapping("/list-basic-info")
    public ResponseEntity<?> getTeamsBasicInfo(@RequestParam("idList") List<Long> teamIdList) {
        OpStatus<List<TeamBasicInfo>> result = teamService.getTeamsBasicInfo(teamIdList);

        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    @GetMapping("/{teamId}/players")
    public ResponseEntity<?> getTeamPlayers(@RequestHeader(name = "id") Long userId, @PathVariable("teamId") Long teamId,
                                            @RequestParam(name = "hideMe", defaultValue = "false") Boolean hideMe) {
        // hideMe defaults to false and is forwarded with the caller id, so the service decides
        // whether the caller is left out of the list.
        OpStatus<List<TeamPlayerDto>> result = teamService.getTeamPlayers(userId, teamId, hideMe);

        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    @DeleteMapping("/{teamId}/players/{playerId}")
    public ResponseEntity<?> removeTeamPlayer(@RequestHeader(name = "id") Long userId,
                                              @PathVariable("teamId") Long teamId,
                                              @PathVariable("playerId") Long playerId) {

        // Both the acting user and the target player are passed, so the service can tell the
        // requester apart from the player being removed.
        return operationStatus.handle(teamService.removeTeamPlayer(userId, teamId, playerId));
    }

    @GetMapping("/{teamId}/players/leave")
    public ResponseEntity<?> leaveTeamPlayer(@RequestHeader(name = "id") Long userId,
                                              @PathVariable("teamId") Long teamId){
        // Only the caller and team ids are sent, so the leaving player is always the one named in
        // the header.
        return operationStatus.handle(teamService.leaveTeam(userId,teamId));
    }

    @GetMapping("/is-part-of-team/{teamId}")
    public ResponseEntity<?> checkIfPartOfTeam(@RequestHeader(name = "id") Long userId,
                                               @PathVariable("teamId") Long teamId
    ) {
        // The membership check returns a PartOfTeamDto body on success rather than a bare status.
        OpStatus<PartOfTeamDto> result = teamService.isPartOfTeam(userId, teamId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());

    }

    @GetMapping("/tasks/{teamId}")
    public ResponseEntity<?> getTeamTask(@RequestHeader(name = "id") Long userId,
                                         @PathVariable("teamId") Long teamId,
                                         @RequestParam(name = "page", defaultValue = "0") Integer page,
                                         @RequestParam(name = "size", defaultValue = "10") Integer pageSize
    ) {
        // Tasks are paged like team listings (page 0, size 10 by default) and reshaped into a
        // PageResponse below.
        OpStatus<Page<Task>> result = teamService.getTeamTasks(userId, teamId, PageRequest.of(page, pageSize));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(new PageResponse(result.getData().getTotalPages(), result.getData().getContent()));
    }

    @PostMapping("/tasks/{teamId}")
    public ResponseEntity<?> createTeamTask(@RequestHeader(name = "id") Long userId,
                                            @PathVariable("teamId") Long teamId,
                                            @Valid @RequestBody TeamTaskRequest teamTaskRequest,
                                            Errors errors
    ) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors().stream().map(err -> new ValidationError(err.getField(), err.getDefaultMessage())).collect(
                    Collectors.toList());

            return ResponseEntity.status(600).body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        // The validated request is turned into a Task before it reaches the service, so the
        // service never sees the raw TeamTaskRequest.
        return operationStatus.handle(teamService.createTeamTask(userId, teamId, teamTaskRequest.toTeamTask()));
    }

    @PutMapping("/tasks/{teamId}/{taskId}")
    public ResponseEntity<?> updateTeamTask(@RequestHeader(name = "id") Long userId,
                                            @PathVariable("teamId") Long teamId,
                                            @PathVariable("taskId") Long taskId,
                                            @Valid @RequestBody TeamTaskRequest teamTaskRequest,
                                            Errors errors
    ) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors().stream().map(err -> new ValidationError(err.getField(), err.getDefaultMessage())).collect(
                    Collectors.toList());

            return ResponseEntity.status(600).body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        Task task = teamTaskRequest.toTeamTask();
        // The id is set after conversion, so the taskId from the path always wins over anything
        // the body maps into the Task.
        task.setId(taskId);

        return operationStatus.handle(teamService.updateTeamTask(userId, teamId, task));
    }

    @DeleteMapping("/tasks/{teamId}/{taskId}")
    public ResponseEntity<?> deleteTeamTask(@RequestHeader(name = "id") Long userId,
                                            @PathVariable("teamId") Long teamId,
                                            @PathVariable("taskId") Long taskId
    ) {

        // Deletion runs only through the service with caller, team and task ids, and its status is
        // answered directly.
        return operationStatus.handle(teamService.deleteTeamTask(userId, teamId, taskId));
    }

    @GetMapping("/tasks/{teamId}/{taskId}/done")
    public ResponseEntity<?> toggleTask(
            @RequestHeader(name = "id") Long userId,
            @PathVariable("teamId") Long teamId,
            @PathVariable("taskId") Long taskId
    ) {
        // No body is read, so the service alone works out the task's new state from its stored
        // one.
        return operationStatus.handle(teamService.toggleTask(userId, teamId, taskId));
    }

    @GetMapping("/albums/{teamId}")
    public ResponseEntity<?> getTeamAlbumsDropDown(@RequestHeader(name = "id") Long userId,
                                                   @PathVariable("teamId") Long teamId
    ) {
        // This album list is not paged and returns every AlbumDto the service gives for the team.
        OpStatus<List<AlbumDto>> result = teamService.getTeamAlbumsDropDown(userId, teamId);
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(result.getData());
    }

    /**
     * The default page size here is 4, not the 10 used by the other paged handlers.
     */
    @GetMapping("/media/{teamId}")
    public ResponseEntity<?> getTeamAlbums(
            @RequestHeader(name = "id") Long userId,
            @PathVariable("teamId") Long teamId,
            @RequestParam(name = "page", defaultValue = "0") Integer page,
            @RequestParam(name = "size", defaultValue = "4") Integer pageSize
    ) {
        OpStatus<Page<Album>> result = teamService.getTeamAlbums(userId, teamId, PageRequest.of(page, pageSize));
        if (result.getStatus() != 0) {
            return operationStatus.handle(result.getStatus());
        }

        return ResponseEntity.ok().body(new PageResponse(result.getData().getTotalPages(), result.getData().getContent()));
    }

    /**
     * Several files come in one request as an array, and the form field must be named
     * multipartFiles to match the parameter.
     */
    @PostMapping(value = "/{teamId}/media/{albumId}", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<?> createTeamMedia(@RequestHeader(name = "id") Long userId,
                                             @PathVariable("teamId") Long teamId,
                                             @PathVariable("albumId") Long albumId,
                                             @RequestPart MultipartFile[] multipartFiles) {
        return operationStatus.handle(teamService.createTeamMedia(userId, teamId, albumId, multipartFiles));
    }

    @PostMapping("/albums/{teamId}")
    public ResponseEntity<?> createTeamAlbum(@RequestHeader(name = "id") Long userId,
                                             @PathVariable("teamId") Long teamId,
                                             @Valid @RequestBody AlbumRequest albumRequest,
                                             Errors errors) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList =
                    errors.getFieldErrors().stream().map(err -> new ValidationError(err.getField(), err.getDefaultMessage()))
                            .collect(Collectors.toList());

            return ResponseEntity.status(600).body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }

        // Creation converts the request with toAlbum before calling the service, unlike the album
        // update, which passes the request itself.
        return operationStatus.handle(teamService.createTeamAlbum(userId, teamId, albumRequest.toAlbum()));
    }

    @PutMapping("/{teamId}/albums/{albumId}")
    public ResponseEntity<?> updateAlbum(
            @RequestHeader(name = "id") Long userId,
            @PathVariable("teamId") Long teamId,
            @PathVariable("albumId") Long albumId,
            @Valid @RequestBody AlbumRequest albumRequest,
            Errors errors
    ) {
        if (errors.hasErrors()) {
            List<ValidationError> errorList = errors.getFieldErrors().stream().map(err -> new ValidationError(err.getField(), err.getDefaultMessage())).collect(
                    Collectors.toList());

            return ResponseEntity.status(600).body(new ValidationErrorResponse(errors.getErrorCount(), errorList));
        }


        // The update sends the raw AlbumRequest with the albumId from the path, so mapping its
        // fields onto the stored album is left to the service.
        return operationStatus.handle(teamService.updateAlbum(userId, teamId, albumId, albumRequest));
    }

    @GetMapping("/join/{teamId}")
    public ResponseEntity<?> handleJoinTeam(@PathVariable("teamId") Long teamId, @RequestHeader(name = "id") Long userId) {
        // The signature lists teamId first, but the service takes (userId, teamId), so keep that
        // order when editing either.
        return operationStatus.handle(teamService.handleJoinTeam(userId, teamId));
    }

    @PostMapping("/join/approve")
    public ResponseEntity<?> handleApproveJoinRequest(@RequestBody ApproveRejectJoinRequestDto request, @RequestHeader(name = "id") Long userId) {
        // The body names the team and the user whose request is approved, while the header id is
        // the user approving it, passed first.
        return operationStatus.handle(teamService.approveJoinRequest(userId, request.interestedUserId(), request.teamId()));
    }

    @PostMapping("/join/reject")
    public ResponseEntity<?> handleRejectJoinRequest(@RequestBody ApproveRejectJoinRequestDto request, @RequestHeader(name = "id") Long userId) {
        // Rejection takes the same body and argument order as approval and differs only in the
        // service method it calls.
        return operationStatus.handle(teamService.rejectJoinRequest(userId, request.interestedUserId(), request.teamId()));
    }

}
