/*
 * Implements team management on top of the team, task, invitation and album repositories, with
 * membership rows and the manage and view permission checks coming from the team player service.
 * Most methods follow one path: check permission, load an entity or run a projection query, change
 * or return it, and report an int status or an OpStatus that wraps data. Writes run in Spring
 * transactions and often change loaded entities in place, so those changes reach the database at
 * commit rather than through explicit save calls. A membership is a TeamPlayer row whose status
 * moves between New, Approved, Rejected and Left, and outside effects go to the notification,
 * storage, profile and challenge services.
 */
package coreservice.team.service.serviceimpl;

import coreservice.challenge.service.ChallengeService;
import coreservice.global.dto.AlbumRequest;
import coreservice.global.dto.PageResponse;
import coreservice.global.dto.TeamBasicInfo;
import coreservice.global.feign.ProfileFeign;
import coreservice.global.model.Album;
import coreservice.global.model.Invitation;
import coreservice.global.model.Media;
import coreservice.global.model.ModuleType;
import coreservice.global.repo.InvitationRepository;
import coreservice.global.service.NotificationService;
import coreservice.global.service.StorageService;
import coreservice.global.service.serviceimpl.AlbumServiceImpl;
import coreservice.team.dto.AlbumDto;
import coreservice.team.dto.PartOfTeamDto;
import coreservice.team.dto.PreferenceRequest;
import coreservice.team.dto.ProfileDto;
import coreservice.team.dto.TeamAboutDto;
import coreservice.team.dto.TeamListResponse;
import coreservice.team.dto.TeamPlayerAndCount;
import coreservice.team.dto.TeamPlayerDto;
import coreservice.team.dto.TeamRequest;
import coreservice.team.dto.TeamResponse;
import coreservice.team.model.Task;
import coreservice.team.model.Team;
import coreservice.team.model.TeamPlayer;
import coreservice.team.model.TeamPlayerRole;
import coreservice.team.model.TeamPlayerStatus;
import coreservice.team.repo.TaskRepository;
import coreservice.team.repo.TeamRepository;
import coreservice.team.service.TeamService;
import coreservice.util.Constants;
import coreservice.util.DateTimeHelper;

import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.GenericService;
import genericlibrary.lib.generic.OpStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.multipart.MultipartFile;

/**
 * Results use plain numeric codes: 0 for success, -1 when an exception was caught, -2 mostly when
 * the permission check fails, -5 when no team has the id, -7 when the player row is missing, -13
 * for an album that is missing or not in the team, and -14 when a captain change would leave no
 * other captain; handleJoinTeam adds -9 and -10.
 */
@Service
public class TeamServiceImpl extends GenericService<Team> implements TeamService {
    private static final Logger log = LoggerFactory.getLogger(TeamServiceImpl.class);
    
    @Autowired
    private TeamRepository teamRepository;

    /**
     * Source of the membership lookups and of the canUserManageTeam and canUserViewTeam checks
     * used throughout.
     */
    @Autowired
    private TeamPlayerServiceImpl teamPlayerService;

    /**
     * Used by sendInvitationToPlayers to skip existing Team invitations and save new ones.
     */
    @Autowired
    private InvitationRepository invitationRepository;

    @Autowired
    private AlbumServiceImpl albumService;

    /**
     * Tasks are stored here on their own and tied to a team only through the team's task
     * collection.
     */
    @Autowired
    private TaskRepository taskRepository;

    /**
     * Called from sendInvitationToPlayers and approveJoinRequest only.
     */
    @Autowired
    private NotificationService notificationService;

    /**
     * Used only by updateTeamProfilePicture to write the uploaded file.
     */
    @Autowired
    private StorageService storageService;

    /**
     * Remote client used only by getTeamPlayers to turn user ids into names and images.
     */
    @Autowired
    private ProfileFeign profileFeign;

    /**
     * Used only by getTeamSchedule, which hands the whole request to it.
     */
    @Autowired
    private ChallengeService challengeService;

    /**
     * Hands the repository to the GenericService base class; the other dependencies arrive by
     * field injection.
     */
    public TeamServiceImpl(GenericRepository<Team> repository) {
        super(repository);

    }

    /**
     * Saves the team first so its generated id exists, then adds the creator as an Approved
     * Captain row for that id; both writes share one transaction.
     */
    @Override
    @Transactional
    public OpStatus<Long> createTeam(Long userId, Team toTeam) {
        OpStatus<Long> opStatus = new OpStatus<>();
        try {
            // create team
            toTeam.setCreatedBy(userId);
            toTeam.setUpdatedBy(userId);
            // The saved instance, not toTeam, supplies the id used for the captain row and the
            // result.
            Team team = teamRepository.save(toTeam);
            // add creator as admin/captain in team
            teamPlayerService.create(new TeamPlayer(userId, team.getId(),
                    1L,
                    TeamPlayerStatus.Approved,
                    TeamPlayerRole.Captain, true));
            opStatus.setStatus(0);
            opStatus.setData(team.getId());
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] createTeam:{},{}",e,e.getMessage());
            // Marking rollback-only undoes the team insert when the captain row fails, so no team
            // is left without a captain; the method still returns normally with status -1 instead
            // of throwing.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    /**
     * The permission check runs before the lookup, so a caller who cannot manage gets -2 even when
     * the team does not exist.
     */
    @Override
    @Transactional
    public int updateTeam(Long userId, Long teamId, TeamRequest request) {
        try {
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            Team team = teamRepository.findById(teamId).orElse(null);
            if (team == null) {
                return -5;
            }
            // Changes go onto the loaded, managed entity; there is no save call, so they are
            // written when the transaction commits.
            team.updateFromRequest(userId, request);

            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] updateTeam:{},{}",e,e.getMessage());
            return -1;
        }
    }

    /**
     * Stores the upload under a new unique name and records only that name on the team.
     */
    @Override
    @Transactional
    public int updateTeamProfilePicture(Long userId, Long teamId, MultipartFile file) {
        try {
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            Team team = teamRepository.findById(teamId).orElse(null);
            if (team == null) {
                return -5;
            }
            Media media = new Media();
            // For an upload named photo.png the stored name is the current date string, a dash, a
            // random UUID and ".png", so two uploads of the same file never collide; base name
            // "photo" and extension "png" are set on the Media object.
            media.setName(DateTimeHelper.getCurrentDateForFileName() + "-" + UUID.randomUUID() + "."
                    + FilenameUtils.getExtension(file.getOriginalFilename()));
            media.setBaseName(FilenameUtils.getBaseName(file.getOriginalFilename()));
            media.setExtension(FilenameUtils.getExtension(file.getOriginalFilename()));
            // A nonzero storage result is returned unchanged and the team keeps its old picture.
            int res = storageService.store(file, media.getName());
            if (res != 0) {
                return res;
            }
            team.setProfilePicture(media.getName());
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] updateTeamProfilePicture:{},{}",e,e.getMessage());
            return -1;
        }
    }

    @Override
    public OpStatus<Page<TeamListResponse>> getMyTeams(Long userId, Boolean isCaptain, Pageable pageable) {
        OpStatus<Page<TeamListResponse>> opStatus = new OpStatus<>();
        try {
            String role;
            // A null or false isCaptain both give a null role, while true passes the enum name
            // "Captain" as a string to the projection query.
            if(isCaptain != null && isCaptain){
                role = TeamPlayerRole.Captain.name();
            } else {
                role = null;
            }
            opStatus.setData(teamRepository.getMyTeamsPageProjected(userId, role, pageable));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getMyTeams:{},{}",e,e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<TeamResponse> viewTeam(Long userId, Long teamId) {
        OpStatus<TeamResponse> opStatus = new OpStatus<>();
        try {
            Team team = teamRepository.findById(teamId).orElse(null);
            if (team == null) {
                opStatus.setStatus(-5);
                return opStatus;
            }
            // The membership check runs only for teams whose privacyId equals
            // Constants.PRIVATE_ID; any other team is returned to every caller.
            if (team.getPrivacyId().equals(Constants.PRIVATE_ID)
                    && !teamPlayerService.canUserViewTeam(userId, teamId)) {
                opStatus.setStatus(-2);
                return opStatus;
            }
            // The loaded entity only served the existence and privacy checks; the response comes
            // from a separate projection query.
            opStatus.setData(teamRepository.getTeamProjected(teamId));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] viewTeam:{},{}",e,e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<List<TeamBasicInfo>> getTeamsBasicInfo(List<Long> teamsIdList) {
        OpStatus<List<TeamBasicInfo>> opStatus = new OpStatus<>();
        try {
            // All ids go to one projection query, with no permission check.
            opStatus.setData(teamRepository.findTeamBasicInfoByTeamIdList(teamsIdList));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTeamsBasicInfo:{},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    @Transactional
    public int sendInvitationToPlayers(Long userId, Long teamId, List<Long> idList) {
        try {
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            // The stream builds an Invitation per id, drops any pair that already has a Team
            // invitation, saves the rest and keeps their user ids, so receivers holds only newly
            // invited users. For idList [4, 7] where 7 was already invited, only 4 is saved and
            // notified.
            List<Long> receivers = idList.stream().map(id -> new Invitation(teamId, id, ModuleType.Team))
                    .filter(invitation -> !invitationRepository.existsByTargetIdAndUserIdAndModule(
                            invitation.getTargetId(), invitation.getUserId(), ModuleType.Team))
                    .map(invitationRepository::save).map(Invitation::getUserId).collect(Collectors.toList());
            // getReferenceById returns a lazy reference; reading its name loads the row, and a
            // missing team fails there and falls into the catch, which rolls back the invitations
            // saved above.
            Team team = teamRepository.getReferenceById(teamId);
            String message = String.format("Hello,\nyou have been invited to join team %s\n", team.getName());
            notificationService.sendNotificationEvent("Join Team Invitation", message,
                    teamId, ModuleType.Team, userId, receivers);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] sendInvitationToPlayers:{},{}",e,e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int handleJoinTeam(Long userId, Long teamId) {
         try {
            Optional<Team> team = teamRepository.findById(teamId);
            if(team.isEmpty()) return -5;
            // An existing row decides the outcome: New returns -9, Approved returns -10, and
            // Rejected or Left is reset to New so the user can ask again; a status outside these
            // four is left as is and 0 is returned.
            TeamPlayer teamPlayer = teamPlayerService.getTeamPlayer(userId, teamId);
            if(teamPlayer != null){
                if(teamPlayer.getStatus().equals(TeamPlayerStatus.New)) return -9;
                if(teamPlayer.getStatus().equals(TeamPlayerStatus.Approved)) return -10;
                if(teamPlayer.getStatus().equals(TeamPlayerStatus.Rejected)
                   || teamPlayer.getStatus().equals(TeamPlayerStatus.Left))
                    teamPlayer.setStatus(TeamPlayerStatus.New);
            } else {
                // With no row yet, a Player row in status New is created as the join request.
                teamPlayerService.create(new TeamPlayer(userId, teamId, 1L,
                        TeamPlayerStatus.New, TeamPlayerRole.Player, false));
            }
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] handleJoinTeam:{},{}",e,e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int approveJoinRequest(Long userId, Long interestedUserId, Long teamId) {
        try {
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            // The permission check applies to the caller; the target row may be in any status and
            // is set to Approved as long as it exists and is not deleted.
            TeamPlayer interestedPlayer = teamPlayerService.getTeamPlayer(interestedUserId, teamId);
            if(interestedPlayer == null || interestedPlayer.getDeleted()){
                return -7;
            }
            interestedPlayer.setStatus(TeamPlayerStatus.Approved);
            interestedPlayer.setUpdatedBy(userId);

            // The team name comes from a separate repository query rather than from a loaded
            // entity.
            String message = String.format("Hello,\nyou are now part of  %s\n", getTeamNameById(teamId));
            notificationService.sendNotificationEvent("Join Request Approval", message, teamId,
                    ModuleType.Team, userId, List.of(interestedUserId));
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] approveJoinRequest:{},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int rejectJoinRequest(Long userId, Long interestedUserId, Long teamId) {
        try {
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            // Same checks as approveJoinRequest, but the row becomes Rejected and no notification
            // is sent; the user can still request again through handleJoinTeam, which resets the
            // row to New.
            TeamPlayer interestedPlayer = teamPlayerService.getTeamPlayer(interestedUserId, teamId);
            if(interestedPlayer == null || interestedPlayer.getDeleted()){
                return -7;
            }
            interestedPlayer.setStatus(TeamPlayerStatus.Rejected);
            interestedPlayer.setUpdatedBy(userId);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] rejectJoinRequest:{},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    public OpStatus<Page<TeamListResponse>> getPublicTeamsPage(String search, Long sportId, Pageable page) {
        OpStatus<Page<TeamListResponse>> opStatus = new OpStatus<>();
        try {
            // Constants.PUBLIC_ID is passed as the privacy argument, with search and sportId
            // handed on unchanged.
            opStatus.setData(teamRepository.getPublicTeamsPageProjected(
                    search, sportId, Constants.PUBLIC_ID, page));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getPublicTeamsPage:{},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<Page<Task>> getTeamTasks(Long userId, Long teamId, Pageable pageable) {
        OpStatus<Page<Task>> opStatus = new OpStatus<>();
        try {
            // View permission, not manage permission, is enough to read tasks.
            if(!teamPlayerService.canUserViewTeam(userId, teamId)){
                opStatus.setStatus(-2);
                return opStatus;
            }
            opStatus.setData(taskRepository.findAllByTeamId(teamId, pageable));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTeamTasks: {},{}",e,e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    @Transactional
    public int createTeamTask(Long userId, Long teamId, Task task) {
        // No try block here: a failure propagates, and Spring rolls the transaction back for
        // runtime exceptions.
        if(teamPlayerService.canUserManageTeam(userId, teamId)){
            task.setCreatedBy(userId);
            task.setUpdatedBy(userId);
            Task savedTask = taskRepository.save(task);
            // The task is saved first and then added to the team's task collection; if no team has
            // the id, the task stays saved without that link and 0 is still returned.
            teamRepository.findById(teamId).ifPresent(team -> team.getTasks().add(savedTask));
            return 0;
        }
        return -2;
    }

    @Override
    @Transactional
    public int updateTeamTask(Long userId, Long teamId, Task task) {
        // Conditions run left to right: the null id check comes before existsById, which rejects a
        // null id, and teamHasTask keeps a manager of one team from editing another team's task.
        // Every failure, a missing task included, returns -2.
        if(task.getId() != null && taskRepository.existsById(task.getId())
                && teamPlayerService.canUserManageTeam(userId, teamId)
                && teamHasTask(teamId, task.getId())) {
            task.setUpdatedBy(userId);
            // Copies isDone from the stored row onto the incoming task before saving, so an update
            // never changes completion; in this class only toggleTask flips it.
            taskRepository.findById(task.getId()).ifPresent(saved -> task.setIsDone(saved.getIsDone()));
            taskRepository.save(task);
            return 0;
        }
        return -2;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public int deleteTeamTask(Long userId, Long teamId, Long teamTaskId) {
        // The task is removed from the team's set before its row is deleted, so the team no longer
        // refers to a deleted task; the set is rebuilt by filtering rather than edited in place.
        if(teamPlayerService.canUserManageTeam(userId, teamId) && teamHasTask(teamId, teamTaskId)){
            teamRepository.findById(teamId).ifPresent(team -> {
                team.setTasks(team.getTasks().stream()
                        .filter(t -> !(Objects.equals(t.getId(), teamTaskId))).collect(Collectors.toSet()));
            });
            taskRepository.deleteById(teamTaskId);
            return 0;
        }
        return -2;
    }

    @Override
    @Transactional
    public int toggleTask(Long userId, Long teamId, Long taskId) {
        if(teamPlayerService.canUserManageTeam(userId, teamId)){
            // Rebuilds the team's task set, flipping isDone on the task whose id matches and
            // passing the others through. A task with isDone false becomes true after one call and
            // false again after a second; an id not in the set, or a missing team, changes nothing
            // and still returns 0.
            teamRepository.findById(teamId).ifPresent(team -> team.setTasks(team.getTasks().stream().map(t ->{
                if(Objects.equals(t.getId(), taskId)){
                    t.setIsDone(!t.getIsDone());
                }
                return t;
            }).collect(Collectors.toSet())));
            return 0;
        }
        return -2;
    }
    @Override
    public OpStatus<TeamAboutDto> getTeamAbout(Long userId, Long teamId) {
        OpStatus<TeamAboutDto> opStatus = new OpStatus<>();
        try {
            // Returns -5 when the projection query finds nothing, otherwise the DTO exactly as the
            // query built it.
            TeamAboutDto aboutDto = teamRepository.findTeamAbout(teamId)
                    .orElse(null);
            if(aboutDto == null){
                opStatus.setStatus(-5);
                return opStatus;
            }
            opStatus.setData(aboutDto);
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTeamAbout:{},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<PageResponse> getTeamSchedule(Long userId, Long teamId, boolean isPast, Pageable pageable) {
        // Passes teamId, isPast and paging straight to the challenge service and returns its
        // result unchanged; exceptions from it reach the caller.
        return challengeService.getUpcomingChallengesForTeam(teamId, isPast, pageable);
    }

    @Override
    public OpStatus<List<AlbumDto>> getTeamAlbumsDropDown(Long userId, Long teamId) {
        OpStatus<List<AlbumDto>> opStatus = new OpStatus<>();
        try {
            // Team viewers get the dropdown list; anyone else gets -2 and no data.
            if(teamPlayerService.canUserViewTeam(userId, teamId)){
                opStatus.setData(albumService.getAlbumsDropDownByTeamId(teamId));
                opStatus.setStatus(0);
            } else {
                opStatus.setStatus(-2);
            }
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTeamAlbumsDropDown: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<Page<Album>> getTeamAlbums(Long userId, Long teamId, Pageable pageable) {
        OpStatus<Page<Album>> opStatus = new OpStatus<>();
        try {
            // Both branches succeed: viewers get albums with a null privacy argument and others
            // with Constants.PUBLIC_ID, so non-viewers still receive a page rather than -2.
            if (teamPlayerService.canUserViewTeam(userId, teamId)){
                opStatus.setData(albumService.getAlbumsPageByTeamId(teamId, null, pageable));
                opStatus.setStatus(0);
            } else {
                opStatus.setData(albumService.getAlbumsPageByTeamId(teamId, Constants.PUBLIC_ID, pageable));
                opStatus.setStatus(0);
            }
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTeamAlbums: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    @Transactional
    public int createTeamAlbum(Long userId, Long teamId, Album album) {
        try {
            if(!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            album.setCreatedBy(userId);
            album.setUpdatedBy(userId);
            // The album is saved through albumService and then added to the team's albums; if no
            // team has the id, it stays saved but unlinked and 0 is returned.
            Album savedAlbum  = albumService.create(album);
            teamRepository.findById(teamId).ifPresent(team -> team.getAlbums().add(savedAlbum));
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] createTeamAlbum: {},{}",e,e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int updateAlbum(Long userId, Long teamId, Long albumId, AlbumRequest request) {
        try {
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            Album album = albumService.getAlbumById(albumId);
            // -13 covers both a missing album and one that exists but is not in this team's album
            // set.
            if (album == null || !teamHasAlbum(teamId, albumId)) {
                return -13;
            }
            // There is no save call: the new title and privacy id rely on the returned album being
            // managed by the current transaction and written at commit.
            album.setUpdatedBy(userId);
            album.setTitle(request.getTitle());
            album.setPrivacyId(request.getPrivacyId());
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] updateAlbum:{},{}",e,e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int createTeamMedia(Long userId, Long teamId, Long albumId, MultipartFile[] multipartFiles) {
        try {
            Album album = albumService.getAlbumById(albumId);
            // The album check comes before the permission check, so a missing album gives -13 even
            // to a caller who cannot manage the team.
            if (album == null) return -13;
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) return -2;
            if (!teamHasAlbum(teamId, albumId)) return -13;
            // A nonzero status from createMedia is returned to the caller unchanged.
            OpStatus<List<Media>> mediaList = albumService.createMedia(multipartFiles, album);
            if (mediaList.getStatus() == 0) {
                return 0;
            }
            return mediaList.getStatus();
        } catch (Exception e) {
            log.error("[EXCEPTION] createTeamMedia: {},{}",e,e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    public String getTeamNameById(Long teamId) {
        return teamRepository.getTeamNameByTeamId(teamId);
    }

    /**
     * Loads the team and scans its album collection for the id; a missing team yields false, which
     * callers report as -13.
     */
    private boolean teamHasAlbum(Long teamId, Long albumId) {
        return teamRepository.findById(teamId)
                .map(team -> team.getAlbums().stream().anyMatch(a -> Objects.equals(a.getId(), albumId)))
                .orElse(false);
    }

    /**
     * Same scan over the task collection; updateTeamTask and deleteTeamTask turn false into -2.
     */
    private boolean teamHasTask(Long teamId, Long taskId) {
        return teamRepository.findById(teamId)
                .map(team -> team.getTasks().stream().anyMatch(t -> Objects.equals(t.getId(), taskId)))
                .orElse(false);
    }

    @Override
    @Transactional
    public OpStatus<List<TeamPlayerDto>> getTeamPlayers(Long userId, Long teamId, Boolean hideMe) {
        final OpStatus<List<TeamPlayerDto>> opStatus = new OpStatus<>();
        try{
            // The lists include New as well as Approved rows, so pending requesters appear next to
            // members.
            if (teamPlayerService.canUserViewTeam(userId, teamId)) {
                List<TeamPlayer> teamPlayerList;
                // hideMe is an unboxed Boolean here, so null throws, lands in the catch and
                // returns -1; true picks the query that leaves out the caller's own user id.
                if(hideMe){
                    teamPlayerList = teamPlayerService.getTeamPlayersListForSpecificStatusesAndUserIdNotInList(userId, teamId,
                            List.of(TeamPlayerStatus.New, TeamPlayerStatus.Approved));
                } else {
                    teamPlayerList = teamPlayerService.getTeamPlayersListForSpecificStatuses(teamId,
                            List.of(TeamPlayerStatus.New, TeamPlayerStatus.Approved));
                }
                // All user ids go to the profile service in one call.
                List<ProfileDto> profileDtoList =  profileFeign.getProfiles(
                        teamPlayerList.stream().map(TeamPlayer::getUserId).collect(Collectors.toList()));
                ArrayList<TeamPlayerDto> teamPlayerDtoList = new ArrayList<>();
                // Each player is matched to its profile by user id; a player with no returned
                // profile is left out, and the output keeps the order of teamPlayerList. For
                // players with users 3 and 8 where only 3 has a profile, one DTO results.
                teamPlayerList.forEach(p -> profileDtoList.stream().filter(r -> r.userId().
                                equals(p.getUserId())).findAny().ifPresent(profile -> teamPlayerDtoList.add(
                                new TeamPlayerDto(p.getId(), profile.userId(), profile.name(), profile.image(),
                                        p.getTeamPlayerRole(), p.getPositionId(), p.getStatus()))));
                opStatus.setData(teamPlayerDtoList);
                opStatus.setStatus(0);
            } else {
                opStatus.setStatus(-2);
            }
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTeamPlayers: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return opStatus;
        }
    }

    @Override
    @Transactional
    public int removeTeamPlayer(Long userId, Long teamId, Long playerId) {
        try {
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            // The removal itself and its status code come from the team player service; it takes
            // playerId before teamId, unlike this method's own parameter order.
            return teamPlayerService.removeTeamPlayer(userId, playerId, teamId);
        } catch (Exception e) {
            log.error("[EXCEPTION] removeTeamPlayer: {},{}", e, e.getMessage());
            return -1;
        }
    }

    @Override
    @Transactional
    public int leaveTeam(Long userId, Long teamId) {
        try {
            // View permission is enough, so any member can ask to leave.
            if (!teamPlayerService.canUserViewTeam(userId, teamId)) {
                return -2;
            }
            TeamPlayerAndCount playerAndCount = teamPlayerService.getTeamPlayerAndPlayersCount(userId, teamId)
                    .orElse(null);
            if(playerAndCount == null) return -7;
            // When the count is 1 the leaver is the only one counted, so rather than marking Left,
            // both the team and the player row are soft-deleted through their deleted flags.
            if(playerAndCount.count().intValue() == 1){
                Team team = teamRepository.findById(teamId).orElse(null);
                if(team == null) return -5;
                team.setDeleted(true);
                team.setUpdatedBy(userId);

                playerAndCount.teamPlayer().setDeleted(true);
                playerAndCount.teamPlayer().setUpdatedBy(userId);
                return 0;
            } else {
                // A Captain may leave only while another captain remains, otherwise -14 and
                // nothing changes; any other role just becomes Left, which handleJoinTeam can
                // later reset to New.
                if(playerAndCount.teamPlayer().getTeamPlayerRole().equals(TeamPlayerRole.Captain)){
                    boolean otherCaptainExists = teamPlayerService.hasOtherCaptains(teamId, userId);
                    if(otherCaptainExists){
                        playerAndCount.teamPlayer().setStatus(TeamPlayerStatus.Left);
                        return 0;
                    } else {
                        return -14;
                    }
                } else {
                    playerAndCount.teamPlayer().setStatus(TeamPlayerStatus.Left);
                    return 0;
                }

            }
        } catch (Exception e) {
            log.error("[EXCEPTION] leaveTeam: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int setPlayerPreference(Long userId, Long playerId, Long teamId,
                                            PreferenceRequest preferenceRequest) {
        try {
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            // Stops the caller from demoting their own role to Player when hasOtherCaptains is
            // false, which would leave no captain; the rule applies only when playerId equals
            // userId.
            if (playerId.equals(userId) && preferenceRequest.teamPlayerRole().equals(TeamPlayerRole.Player)
                    && !teamPlayerService.hasOtherCaptains(teamId, userId)) {
                return -14;
            }
            TeamPlayer player = teamPlayerService.getTeamPlayer(playerId, teamId);
            if (player == null) {
                return -7;
            }
            // Role and position replace the stored values together, and updatedBy records the
            // caller.
            player.setTeamPlayerRole(preferenceRequest.teamPlayerRole());
            player.setPositionId(preferenceRequest.positionId());
            player.setUpdatedBy(userId);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] setPlayerPreference: {},{}", e, e.getMessage());
            return -1;
        }
    }

    @Override
    public OpStatus<PartOfTeamDto> isPartOfTeam(Long userId, Long teamId) {
        OpStatus<PartOfTeamDto> opStatus = new OpStatus<>();
        try {
            // Any caller may ask: part of the team means status Approved, so a New, Rejected or
            // Left row gives false but still carries its role, position and status, while no row
            // gives false with nulls.
            TeamPlayer teamPlayer = teamPlayerService.getTeamPlayerByUserIdAndTeamId(userId, teamId).orElse(null);
            PartOfTeamDto partOfTeamDto;
            if(teamPlayer == null){
                partOfTeamDto = new PartOfTeamDto(false, teamId, null, null, null);
            } else {
                partOfTeamDto = new PartOfTeamDto(teamPlayer.getStatus().equals(TeamPlayerStatus.Approved), teamId,
                        teamPlayer.getPositionId(), teamPlayer.getTeamPlayerRole(), teamPlayer.getStatus());
            }
            opStatus.setStatus(0);
            opStatus.setData(partOfTeamDto);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] isPartOfTeam: {}{}",e,e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }


}
