/*
 * Declares the team-level use cases: creating and editing teams, joining and invitations, tasks,
 * schedule, albums and media, and player listing and preferences. Most methods take a userId
 * together with the teamId, and TeamPlayerService offers canUserManageTeam and canUserViewTeam
 * checks over that same pair. Queries return an OpStatus wrapper, most changes return a bare int,
 * and createTeam returns an OpStatus carrying a Long.
 */
package coreservice.team.service;

import coreservice.global.dto.AlbumRequest;
import coreservice.global.dto.PageResponse;
import coreservice.global.dto.TeamBasicInfo;
import coreservice.global.model.Album;
import coreservice.team.dto.AlbumDto;
import coreservice.team.dto.PartOfTeamDto;
import coreservice.team.dto.PreferenceRequest;
import coreservice.team.dto.TeamAboutDto;
import coreservice.team.dto.TeamListResponse;
import coreservice.team.dto.TeamPlayerDto;
import coreservice.team.dto.TeamRequest;
import coreservice.team.dto.TeamResponse;
import coreservice.team.model.Task;
import coreservice.team.model.Team;

import genericlibrary.lib.generic.OpStatus;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.web.multipart.MultipartFile;

public interface TeamService {

    OpStatus<Long> createTeam(Long userId, Team team);

    int updateTeam(Long userId, Long teamId, TeamRequest teamRequest);

    int updateTeamProfilePicture(Long userId, Long teamId, MultipartFile profilePicture);

    OpStatus<Page<TeamListResponse>> getMyTeams(Long userId, Boolean isCaptain, Pageable pageable);

    OpStatus<TeamResponse> viewTeam(Long userId, Long teamId);

    OpStatus<List<TeamBasicInfo>> getTeamsBasicInfo(List<Long> teamsIdList);

    int sendInvitationToPlayers(Long userId, Long teamId, List<Long> userIds);

    int handleJoinTeam(Long userId, Long teamId);

    int approveJoinRequest(Long userId, Long interestedUserId, Long teamId);

    int rejectJoinRequest(Long userId, Long interestedUserId, Long teamId);

    /**
     * This is one of the few methods here with no userId parameter, along with getTeamsBasicInfo
     * and getTeamNameById. The listing is driven only by search, sportId and pageable.
     */
    OpStatus<Page<TeamListResponse>> getPublicTeamsPage(String search, Long sportId, Pageable pageable);

    OpStatus<Page<Task>> getTeamTasks(Long userId, Long teamId, Pageable pageable);

    int createTeamTask(Long userId, Long teamId, Task task);

    int updateTeamTask(Long userId, Long teamId, Task task);

    int deleteTeamTask(Long userId, Long teamId, Long taskId);

    OpStatus<PageResponse> getTeamSchedule(Long userId, Long teamId, boolean isPast, Pageable pageable);

    OpStatus<List<AlbumDto>> getTeamAlbumsDropDown(Long userId, Long teamId);

    OpStatus<Page<Album>> getTeamAlbums(Long userId, Long teamId, Pageable pageable);

    int updateAlbum(Long userId, Long teamId, Long albumId, AlbumRequest album);

    int createTeamAlbum(Long userId, Long teamId, Album album);

    /**
     * medias is an array, so one call can add several uploaded files to the album given by
     * albumId.
     */
    int createTeamMedia(Long userId, Long teamId, Long albumId, MultipartFile[] medias);

    String getTeamNameById(Long id);

    OpStatus<List<TeamPlayerDto>> getTeamPlayers(Long userId, Long teamId, Boolean hideMe);

    /**
     * Takes teamId before playerId, the reverse of TeamPlayerService.removeTeamPlayer(userId,
     * playerId, teamId), so a call passing these through has to reorder them.
     */
    int removeTeamPlayer(Long userId, Long teamId, Long playerId);

    int leaveTeam(Long userId, Long teamId);

    int setPlayerPreference(Long userId, Long playerId, Long teamId, PreferenceRequest preferenceRequest);

    int toggleTask(Long userId, Long teamId, Long taskId);

    OpStatus<TeamAboutDto> getTeamAbout(Long userId, Long teamId);

    OpStatus<PartOfTeamDto> isPartOfTeam(Long userId, Long teamId);
}
