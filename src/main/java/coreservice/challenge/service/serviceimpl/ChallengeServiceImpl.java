/*
 * Runs a challenge from creation through joining, player selection, leaving, cancelling, winner
 * selection and rating, and also serves tournament matches and paged listings. Mutating methods
 * load the Challenge by id, check the caller's role through isHost, captainOfSide or sideOf, then
 * check status. They change the loaded entity inside a transaction, so JPA writes the change at
 * commit without an explicit save. Results are an int code or an OpStatus status: 0 on success,
 * negative otherwise. Sides are the hostId and coHostId slots, whose meaning depends on
 * ChallengeType, plus ChallengeParticipant rows whose teamA flag marks the host's side.
 */
package coreservice.challenge.service.serviceimpl;

import coreservice.challenge.dto.ChallengeCardDto;
import coreservice.challenge.dto.ChallengeDto;
import coreservice.challenge.dto.ChallengeUpdateRequest;
import coreservice.challenge.dto.MatchDto;
import coreservice.challenge.dto.PartOfChallengeDto;
import coreservice.challenge.dto.SelectDeselectRequest;
import coreservice.challenge.dto.SelectWinnerRequest;
import coreservice.challenge.model.Challenge;
import coreservice.challenge.model.ChallengeParticipant;
import coreservice.challenge.model.ChallengeResult;
import coreservice.challenge.model.ChallengeStatus;
import coreservice.challenge.model.ChallengeType;
import coreservice.challenge.repo.ChallengeParticipantRepository;
import coreservice.challenge.repo.ChallengeRepository;
import coreservice.challenge.repo.ChallengeResultRepository;
import coreservice.challenge.service.ChallengeService;
import coreservice.challenge.service.TournamentChallengeService;
import coreservice.global.dto.PageResponse;
import coreservice.global.dto.TeamBasicInfo;
import coreservice.global.feign.ProfileFeign;
import coreservice.global.model.Invitation;
import coreservice.global.model.ModuleType;
import coreservice.global.repo.InvitationRepository;
import coreservice.global.service.NotificationService;
import coreservice.team.dto.ProfileDto;
import coreservice.team.dto.TeamPlayerDto;
import coreservice.team.model.TeamPlayer;
import coreservice.team.repo.TeamRepository;
import coreservice.team.service.TeamPlayerService;
import coreservice.tournament.dto.MatchRequest;
import coreservice.tournament.model.Tournament;
import coreservice.tournament.repo.TournamentHostRepository;
import coreservice.tournament.repo.TournamentRepository;
import coreservice.util.Constants;
import coreservice.util.DateTimeHelper;

import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.GenericService;
import genericlibrary.lib.generic.OpStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class ChallengeServiceImpl extends GenericService<Challenge> implements ChallengeService, TournamentChallengeService {
    private static final Logger log = LoggerFactory.getLogger(ChallengeServiceImpl.class);

    @Autowired
    private ChallengeRepository challengeRepository;
    @Autowired
    private ChallengeParticipantRepository participantRepository;
    @Autowired
    private ChallengeResultRepository challengeResultRepository;
    @Autowired
    private TeamPlayerService teamPlayerService;
    @Autowired
    private TeamRepository teamRepository;
    @Autowired
    private TournamentRepository tournamentRepository;
    @Autowired
    private TournamentHostRepository tournamentHostRepository;
    @Autowired
    private InvitationRepository invitationRepository;
    @Autowired
    private NotificationService notificationService;
    @Autowired
    private ProfileFeign profileFeign;

    public ChallengeServiceImpl(GenericRepository<Challenge> repository) {
        super(repository);
    }

    /**
     * Individual challenges are hosted by the user id and saved with no participant rows. Match is
     * refused with -4. Team and Practice need a teamId (-18) that the caller captains (-2); the
     * captain's team player id becomes hostId and the captain gets a team A participant row. The
     * new id is returned as data.
     */
    @Override
    @Transactional
    public OpStatus<Long> createChallenge(Long userId, Long teamId, Challenge challenge) {
        OpStatus<Long> opStatus = new OpStatus<>();
        try {
            challenge.setCreatedBy(userId);
            challenge.setUpdatedBy(userId);
            challenge.setStatus(ChallengeStatus.Open);
            if (challenge.getType().equals(ChallengeType.Individual)) {
                challenge.setHostId(userId);
                opStatus.setData(challengeRepository.save(challenge).getId());
                opStatus.setStatus(0);
                return opStatus;
            }
            // matches are created by their tournament
            if (challenge.getType().equals(ChallengeType.Match)) {
                opStatus.setStatus(-4);
                return opStatus;
            }
            if (teamId == null) {
                opStatus.setStatus(-18);
                return opStatus;
            }
            TeamPlayer captain = teamPlayerService.getCaptainByUserIdAndTeamId(teamId, userId).orElse(null);
            if (captain == null) {
                opStatus.setStatus(-2);
                return opStatus;
            }
            challenge.setHostId(captain.getId());
            // a practice is played between two sides of the same team
            if (challenge.getType().equals(ChallengeType.Practice)) {
                // With the captain on both sides there is no opponent to wait for, so the practice
                // is Ready at once; joinChallenge, which needs Open and a null coHostId, then
                // refuses it.
                challenge.setCoHostId(captain.getId());
                challenge.setStatus(ChallengeStatus.Ready);
            }
            // Saved first because the participant row needs the generated challenge id.
            Challenge savedChallenge = challengeRepository.save(challenge);
            participantRepository.save(new ChallengeParticipant(savedChallenge.getId(), captain.getId(), teamId, true));
            opStatus.setData(savedChallenge.getId());
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] createChallenge: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    @Transactional
    public int editChallenge(Long userId, Long challengeId, ChallengeUpdateRequest request) {
        Challenge challenge = challengeRepository.findById(challengeId).orElse(null);
        if (challenge == null) return -6;
        if (!isHost(userId, challenge)) return -2;
        if (!isOpenOrReady(challenge)) return -4;
        challenge.updateFromRequest(userId, request);
        return 0;
    }

    @Override
    @Transactional
    public int sendInvitationToPlayers(Long userId, Long challengeId, List<Long> idList) {
        try {
            Challenge challenge = challengeRepository.findById(challengeId).orElse(null);
            if (challenge == null) return -6;
            if (!isHost(userId, challenge)) return -2;
            // The sequential stream is lazy, so each invitation is checked and saved before the
            // next id is handled; ids already invited to this challenge are dropped from
            // receivers.
            List<Long> receivers = idList.stream().map(id -> new Invitation(challengeId, id, ModuleType.Challenge))
                    .filter(invitation -> !invitationRepository.existsByTargetIdAndUserIdAndModule(
                            invitation.getTargetId(), invitation.getUserId(), ModuleType.Challenge))
                    .map(invitationRepository::save).map(Invitation::getUserId).collect(Collectors.toList());
            // Called even when receivers is empty because every id was already invited.
            notificationService.sendNotificationEvent("Join Challenge Invitation",
                    "Hello,\nyou have been invited to join a challenge\n", challengeId, ModuleType.Challenge, userId, receivers);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] sendInvitationToPlayers: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int joinChallenge(Long userId, Long teamId, Long challengeId) {
        Challenge challenge = challengeRepository.findById(challengeId).orElse(null);
        if (challenge == null) return -6;
        if (!challenge.getStatus().equals(ChallengeStatus.Open) || challenge.getCoHostId() != null) return -4;
        if (challenge.getType().equals(ChallengeType.Individual)) {
            if (challenge.getHostId().equals(userId)) return -10;
            challenge.setCoHostId(userId);
        } else if (challenge.getType().equals(ChallengeType.Team)) {
            if (teamId == null) return -18;
            TeamPlayer captain = teamPlayerService.getCaptainByUserIdAndTeamId(teamId, userId).orElse(null);
            if (captain == null) return -2;
            // When the host team player cannot be found, the teams count as different.
            boolean sameTeam = teamPlayerService.findByTeamPlayerId(challenge.getHostId())
                    .map(host -> host.getTeamId().equals(teamId)).orElse(false);
            if (sameTeam) return -10;
            if (!participantRepository.findUserIdsPlayingInOtherTeam(List.of(captain.getId()), challengeId, true).isEmpty()) return -8;
            challenge.setCoHostId(captain.getId());
            participantRepository.save(new ChallengeParticipant(challengeId, captain.getId(), teamId, false));
        } else {
            return -4;
        }
        // Reached only by Individual and Team joins; every other branch has returned.
        challenge.setStatus(ChallengeStatus.Ready);
        challenge.setUpdatedBy(userId);
        // coHostId is already set, so the host side is notified and the joining user is left out.
        notificationService.sendNotificationEvent("Challenge Joined", "Hello,\nyour challenge has been joined\n",
                challengeId, ModuleType.Challenge, userId, usersOfChallenge(challenge, userId));
        return 0;
    }

    @Override
    @Transactional
    public int selectDeselectTeamPlayersForChallenge(Long userId, Long challengeId, SelectDeselectRequest request) {
        Challenge challenge = challengeRepository.findById(challengeId).orElse(null);
        if (challenge == null) return -6;
        if (challenge.getType().equals(ChallengeType.Individual) || !isOpenOrReady(challenge)) return -4;
        Optional<TeamPlayer> captainOfTeamA = captainOfSide(userId, challenge, true);
        Optional<TeamPlayer> captain = captainOfTeamA.or(() -> captainOfSide(userId, challenge, false));
        if (captain.isEmpty()) return -2;
        // Practice has one captain on both sides, so the request picks the side, defaulting to
        // team A when isTeamA is null or true. Otherwise the side is the one the caller captains.
        // Example: in a Team challenge a caller who captains only the co-host side gets an empty
        // captainOfTeamA, so isTeamA is false.
        boolean isTeamA = challenge.getType().equals(ChallengeType.Practice)
                ? !Boolean.FALSE.equals(request.isTeamA()) : captainOfTeamA.isPresent();

        List<Long> selected = request.selectedPlayers();
        if (!selected.isEmpty()) {
            List<TeamPlayer> players = teamPlayerService.getAllByCaptainIdAndTeamPlayersIds(captain.get().getId(), selected);
            // Every selected id must be one of this captain's players, else -7. Comparing with the
            // distinct count lets duplicate ids pass: for [5, 5, 7], two found players are enough.
            if (players.size() != new HashSet<>(selected).size()) return -7;
            // A selected player already on the opposite side refuses the whole request with -8
            // before anything is saved.
            if (!participantRepository.findUserIdsPlayingInOtherTeam(selected, challengeId, !isTeamA).isEmpty()) return -8;
            // Players already on this side are skipped, so a repeated selection adds no duplicate
            // rows.
            Set<Long> alreadySelected = participantRepository.getByChallengeIdAndPlayersIdsAndIsTeamA(challengeId, selected, isTeamA)
                    .stream().map(ChallengeParticipant::getTeamPlayerId).collect(Collectors.toSet());
            players.stream().filter(player -> !alreadySelected.contains(player.getId()))
                    .forEach(player -> participantRepository.save(
                            new ChallengeParticipant(challengeId, player.getId(), player.getTeamId(), isTeamA)));
        }
        // Only rows on the caller's side are soft-deleted, so a captain cannot remove the other
        // side's players; ids with no row are ignored.
        if (!request.deselectedPlayers().isEmpty()) {
            participantRepository.getByChallengeIdAndPlayersIdsAndIsTeamA(challengeId, request.deselectedPlayers(), isTeamA)
                    .forEach(participant -> participant.setDeleted(true));
        }
        return 0;
    }

    @Override
    @Transactional
    public int cancelChallenge(Long userId, Long challengeId) {
        Challenge challenge = challengeRepository.findById(challengeId).orElse(null);
        if (challenge == null) return -6;
        if (!isHost(userId, challenge)) return -2;
        if (challenge.getStatus().equals(ChallengeStatus.Completed) || challenge.getStatus().equals(ChallengeStatus.Cancelled)) return -4;
        challenge.setStatus(ChallengeStatus.Cancelled);
        challenge.setUpdatedBy(userId);
        notificationService.sendNotificationEvent("Challenge Cancelled", "Hello,\na challenge you are part of has been cancelled\n",
                challengeId, ModuleType.Challenge, userId, usersOfChallenge(challenge, userId));
        return 0;
    }

    @Override
    @Transactional
    public int leaveChallenge(Long userId, Long challengeId) {
        Challenge challenge = challengeRepository.findById(challengeId).orElse(null);
        if (challenge == null) return -6;
        if (!isOpenOrReady(challenge)) return -4;
        if (challenge.getType().equals(ChallengeType.Individual)) {
            if (!userId.equals(challenge.getCoHostId())) return userId.equals(challenge.getHostId()) ? -4 : -7;
            reopen(userId, challenge);
            return 0;
        }
        TeamPlayer player = teamPlayerService.getTeamPlayerByUserIdAndChallengeId(userId, challengeId).orElse(null);
        if (player == null) return -7;
        // the host cancels the challenge instead of leaving it
        if (player.getId().equals(challenge.getHostId())) return -4;
        // A leaving Team co-host captain takes all team B rows along and frees the slot for
        // another team.
        if (challenge.getType().equals(ChallengeType.Team) && player.getId().equals(challenge.getCoHostId())) {
            participantRepository.findByChallengeIdAndTeamA(challengeId, false).forEach(participant -> participant.setDeleted(true));
            reopen(userId, challenge);
            return 0;
        }
        // Any other player only soft-deletes their own rows; status and slots stay unchanged.
        participantRepository.findByChallengeId(challengeId).stream()
                .filter(participant -> participant.getTeamPlayerId().equals(player.getId()))
                .forEach(participant -> participant.setDeleted(true));
        return 0;
    }

    @Override
    @Transactional
    public int selectWinner(Long userId, Long challengeId, SelectWinnerRequest request) {
        Challenge challenge = challengeRepository.findById(challengeId).orElse(null);
        if (challenge == null) return -6;
        if (!isHost(userId, challenge)) return -2;
        if (!challenge.getStatus().equals(ChallengeStatus.Ready) && !challenge.getStatus().equals(ChallengeStatus.WaitingForResult)) return -4;
        ChallengeResult result = challengeResultRepository.findFirstByChallengeId(challengeId);
        // The constructor already sets the result; the setter below makes the new-row and
        // existing-row paths end the same.
        if (result == null) result = new ChallengeResult(challengeId, request.result());
        result.setResult(request.result());
        result.setUpdatedBy(userId);
        challengeResultRepository.save(result);
        challenge.setStatus(ChallengeStatus.Completed);
        challenge.setUpdatedBy(userId);
        notificationService.sendNotificationEvent("Challenge Completed", "Hello,\nthe winner of your challenge has been selected\n",
                challengeId, ModuleType.Challenge, userId, usersOfChallenge(challenge, userId));
        return 0;
    }

    // a side rates the other side of a completed challenge
    @Override
    @Transactional
    public int processRating(Long userId, Long challengeId, Float rating) {
        Challenge challenge = challengeRepository.findById(challengeId).orElse(null);
        if (challenge == null) return -6;
        if (!challenge.getStatus().equals(ChallengeStatus.Completed)) return -4;
        Boolean isTeamA = sideOf(userId, challenge);
        if (isTeamA == null) return -7;
        if (isTeamA) challenge.setCoHostRating(rating);
        else challenge.setHostRating(rating);
        return 0;
    }

    // a tournament host rates team A or team B of a completed match
    @Override
    @Transactional
    public int processMatchRating(Long userId, Long matchId, Float rating, Boolean isTeamA) {
        Challenge match = challengeRepository.findById(matchId).orElse(null);
        if (match == null) return -6;
        if (!isHost(userId, match)) return -2;
        if (!match.getStatus().equals(ChallengeStatus.Completed)) return -4;
        if (isTeamA) match.setHostRating(rating);
        else match.setCoHostRating(rating);
        return 0;
    }

    @Override
    public OpStatus<PageResponse> getMyChallenges(Long userId, Pageable pageable) {
        // The query runs inside toPageResponse, so a repository exception becomes status -1
        // instead of being thrown.
        return toPageResponse(() -> challengeRepository.findMyChallengesByUserId(userId, pageable));
    }

    @Override
    public OpStatus<PageResponse> exploreChallenges(Long sportId, Pageable pageable) {
        // Constants.PUBLIC_ID is passed as the privacy filter together with the sport.
        return toPageResponse(() -> challengeRepository.findAllPublicByPrivacyId(Constants.PUBLIC_ID, sportId, pageable));
    }

    @Override
    public OpStatus<PageResponse> getUpcomingChallengesForTeam(Long teamId, boolean isPast, Pageable pageable) {
        return toPageResponse(() -> challengeRepository.findUpcomingChallengesByTeamId(teamId, isPast, pageable));
    }

    @Override
    public OpStatus<PageResponse> getTournamentMatchSchedule(Long tournamentId, boolean isPast, Pageable pageable) {
        return toPageResponse(() -> challengeRepository.findUpcomingChallengesByTournamentId(tournamentId, isPast, pageable));
    }

    @Override
    public OpStatus<List<TeamPlayerDto>> getChallengePlayersByTeamAOrTeamB(Long userId, Long challengeId, Boolean isTeamA) {
        OpStatus<List<TeamPlayerDto>> opStatus = new OpStatus<>();
        Challenge challenge = challengeRepository.findById(challengeId).orElse(null);
        if (challenge == null) {
            opStatus.setStatus(-6);
            return opStatus;
        }
        if (challenge.getType().equals(ChallengeType.Individual)) {
            Long playerId = isTeamA ? challenge.getHostId() : challenge.getCoHostId();
            opStatus.setData(playerId == null ? List.of() : profileFeign.getProfiles(List.of(playerId)).stream()
                    .map(profile -> new TeamPlayerDto(null, profile.userId(), profile.name(), profile.image(), null, null, null))
                    .toList());
            opStatus.setStatus(0);
            return opStatus;
        }
        List<TeamPlayer> players = teamPlayerService.getByChallengeIdAndIsTeamA(challengeId, isTeamA);
        // No profile request is made when the side has no players.
        Map<Long, ProfileDto> profiles = players.isEmpty() ? Map.of() : profileFeign.getProfiles(
                players.stream().map(TeamPlayer::getUserId).toList()).stream()
                .collect(Collectors.toMap(ProfileDto::userId, Function.identity(), (first, second) -> first));
        opStatus.setData(players.stream().filter(player -> profiles.containsKey(player.getUserId()))
                .map(player -> {
                    ProfileDto profile = profiles.get(player.getUserId());
                    return new TeamPlayerDto(player.getId(), profile.userId(), profile.name(), profile.image(),
                            player.getTeamPlayerRole(), player.getPositionId(), player.getStatus());
                }).toList());
        opStatus.setStatus(0);
        return opStatus;
    }

    @Override
    public OpStatus<PartOfChallengeDto> isPartOfChallenge(Long userId, Long challengeId) {
        OpStatus<PartOfChallengeDto> opStatus = new OpStatus<>();
        Challenge challenge = challengeRepository.findById(challengeId).orElse(null);
        if (challenge == null) {
            opStatus.setStatus(-6);
            return opStatus;
        }
        Boolean isTeamA = sideOf(userId, challenge);
        opStatus.setData(new PartOfChallengeDto(isTeamA != null, isHost(userId, challenge), isTeamA));
        opStatus.setStatus(0);
        return opStatus;
    }

    @Override
    public OpStatus<ChallengeCardDto> getChallengeCard(Long userId, Long challengeId) {
        OpStatus<ChallengeCardDto> opStatus = new OpStatus<>();
        ChallengeDto challenge = challengeRepository.findByChallengeId(challengeId);
        if (challenge == null) {
            opStatus.setStatus(-6);
            return opStatus;
        }
        // distinct matters for Practice, where host and co-host are the same team player and one
        // lookup serves both sides.
        List<Long> sideIds = Stream.of(challenge.getHostId(), challenge.getCoHostId()).filter(Objects::nonNull).distinct().toList();
        String[] names = new String[2];
        String[] pictures = new String[2];
        Long[] ids = new Long[2];
        if (challenge.getType().equals(ChallengeType.Individual)) {
            Map<Long, ProfileDto> profiles = profileFeign.getProfiles(sideIds).stream()
                    .collect(Collectors.toMap(ProfileDto::userId, Function.identity(), (first, second) -> first));
            for (int side = 0; side < 2; side++) {
                ids[side] = side == 0 ? challenge.getHostId() : challenge.getCoHostId();
                ProfileDto profile = profiles.get(ids[side]);
                if (profile != null) {
                    names[side] = profile.name();
                    pictures[side] = profile.image();
                }
            }
        } else {
            // matches are held between teams, the other challenges between the captains' team players
            boolean isMatch = challenge.getType().equals(ChallengeType.Match);
            List<TeamBasicInfo> teams = isMatch ? teamRepository.findTeamBasicInfoByTeamIdList(sideIds)
                    : teamPlayerService.getTeamBasicInfoByTeamPlayersIdList(sideIds);
            for (TeamBasicInfo team : teams) {
                Long sideId = isMatch ? team.getTeamId() : team.getTeamPlayerId();
                // Each team is matched against both slots, so a single team can fill both indices,
                // as in Practice.
                for (int side = 0; side < 2; side++) {
                    if (sideId.equals(side == 0 ? challenge.getHostId() : challenge.getCoHostId())) {
                        ids[side] = team.getTeamId();
                        names[side] = team.getName();
                        pictures[side] = team.getProfilePicture();
                    }
                }
            }
        }
        opStatus.setData(new ChallengeCardDto(challenge.getId(), challenge.getType(), pictures[0], names[0],
                challenge.getHostRating(), pictures[1], names[1], challenge.getCoHostRating(), challenge.getDateAndTime(),
                challenge.getAreaId(), challenge.getStatus(), challenge.getResult(), challenge.getSportId(), ids[0], ids[1]));
        opStatus.setStatus(0);
        return opStatus;
    }

    @Override
    public Challenge createMatch(Long userId, Tournament tournament, MatchRequest matchRequest) {
        Challenge match = new Challenge();
        match.setType(ChallengeType.Match);
        match.setStatus(ChallengeStatus.Ready);
        match.setHostId(matchRequest.getTeamOneId());
        match.setCoHostId(matchRequest.getTeamTwoId());
        match.setLocation(matchRequest.getLocation());
        match.setDateAndTime(DateTimeHelper.stringToLocalDateTime(matchRequest.getDateAndTime()));
        match.setMinimumPlayers(tournament.getMinimumPlayersPerTeam());
        match.setAreaId(tournament.getAreaId());
        match.setSportId(tournament.getSportId());
        match.setPrivacyId(tournament.getPrivacyId());
        match.setCreatedBy(userId);
        match.setUpdatedBy(userId);
        return challengeRepository.save(match);
    }

    @Override
    @Transactional
    public int editTournamentMatch(Long userId, Long matchId, MatchRequest matchRequest) {
        Challenge match = challengeRepository.findById(matchId).orElse(null);
        if (match == null || !match.getType().equals(ChallengeType.Match)) return -6;
        if (!isHost(userId, match)) return -2;
        if (!match.getStatus().equals(ChallengeStatus.Ready)) return -4;
        match.setHostId(matchRequest.getTeamOneId());
        match.setCoHostId(matchRequest.getTeamTwoId());
        match.setLocation(matchRequest.getLocation());
        match.setDateAndTime(DateTimeHelper.stringToLocalDateTime(matchRequest.getDateAndTime()));
        match.setUpdatedBy(userId);
        return 0;
    }

    @Override
    public OpStatus<MatchDto> getTournamentMatchByMatchId(Long matchId) {
        OpStatus<MatchDto> opStatus = new OpStatus<>();
        MatchDto match = challengeRepository.findTournamentMatchById(matchId).orElse(null);
        opStatus.setData(match);
        opStatus.setStatus(match == null ? -6 : 0);
        return opStatus;
    }

    // Open challenges nobody joined in time expire; Ready ones whose time has passed wait for their result
    @Scheduled(fixedDelayString = "${challenge.expiry-check-delay}")
    @Transactional
    public void closeExpiredChallenges() {
        challengeRepository.findExpiredOrResult().forEach(challenge -> challenge.setStatus(
                challenge.getStatus().equals(ChallengeStatus.Open) ? ChallengeStatus.Expired : ChallengeStatus.WaitingForResult));
    }

    private boolean isOpenOrReady(Challenge challenge) {
        return challenge.getStatus().equals(ChallengeStatus.Open) || challenge.getStatus().equals(ChallengeStatus.Ready);
    }

    /**
     * Frees the co-host slot and returns to Open, the two conditions joinChallenge checks. Team B
     * participant rows are left for the caller to handle.
     */
    private void reopen(Long userId, Challenge challenge) {
        challenge.setCoHostId(null);
        challenge.setStatus(ChallengeStatus.Open);
        challenge.setUpdatedBy(userId);
    }

    // the host of a match is a host of its tournament
    private boolean isHost(Long userId, Challenge challenge) {
        // Individual compares user ids. Match checks the hosts of the owning tournament and is
        // false when no tournament owns it. Team and Practice ask whether the user is the team
        // player stored in hostId.
        return switch (challenge.getType()) {
            case Individual -> userId.equals(challenge.getHostId());
            case Match -> tournamentRepository.findFirstByChallengesId(challenge.getId())
                    .map(tournament -> tournamentHostRepository.existsByUserIdAndTournamentId(userId, tournament.getId()))
                    .orElse(false);
            default -> captainOfSide(userId, challenge, true).isPresent();
        };
    }

    // the caller as the captain of team A (the host's side) or team B
    private Optional<TeamPlayer> captainOfSide(Long userId, Challenge challenge, boolean isTeamA) {
        // Match slots hold team ids, so the user must captain that team. Other slots hold team
        // player ids, so the stored team player must belong to the user.
        Long sideId = isTeamA ? challenge.getHostId() : challenge.getCoHostId();
        if (sideId == null) return Optional.empty();
        if (challenge.getType().equals(ChallengeType.Match)) {
            return teamPlayerService.getCaptainByUserIdAndTeamId(sideId, userId);
        }
        return teamPlayerService.findByTeamPlayerId(sideId).filter(captain -> captain.getUserId().equals(userId));
    }

    // true for team A, false for team B, null when the user is not part of the challenge
    private Boolean sideOf(Long userId, Challenge challenge) {
        // Individual sides come straight from the two user id slots. Other types first take the
        // teamA flag of the user's participant row. Failing that, a user who captains a slot
        // counts, which covers a Match, whose sides have no rows. Example: the captain of the team
        // in a match's coHostId resolves to false.
        if (challenge.getType().equals(ChallengeType.Individual)) {
            if (userId.equals(challenge.getHostId())) return true;
            return userId.equals(challenge.getCoHostId()) ? false : null;
        }
        Optional<Boolean> participantSide = teamPlayerService.getTeamPlayerByUserIdAndChallengeId(userId, challenge.getId())
                .flatMap(player -> participantRepository.findByChallengeId(challenge.getId()).stream()
                        .filter(participant -> participant.getTeamPlayerId().equals(player.getId())).findFirst())
                .map(ChallengeParticipant::getTeamA);
        if (participantSide.isPresent()) return participantSide.get();
        if (captainOfSide(userId, challenge, true).isPresent()) return true;
        return captainOfSide(userId, challenge, false).isPresent() ? false : null;
    }

    // the user ids of everyone in the challenge but the given user
    private List<Long> usersOfChallenge(Challenge challenge, Long exceptUserId) {
        // Individual slots already hold user ids. Match notifies the captains of both teams. Team
        // and Practice notify the users behind every current participant row.
        List<Long> sideIds = Stream.of(challenge.getHostId(), challenge.getCoHostId()).filter(Objects::nonNull).toList();
        List<Long> userIds;
        if (challenge.getType().equals(ChallengeType.Individual)) {
            userIds = sideIds;
        } else if (challenge.getType().equals(ChallengeType.Match)) {
            userIds = sideIds.isEmpty() ? List.of() : teamPlayerService.getAllTeamCaptainsIdsByInTeamIdList(sideIds);
        } else {
            List<Long> playerIds = participantRepository.findByChallengeId(challenge.getId()).stream()
                    .map(ChallengeParticipant::getTeamPlayerId).toList();
            userIds = playerIds.isEmpty() ? List.of() : teamPlayerService.getAllTeamPlayersUserIdsById(playerIds);
        }
        // Removes the acting user and collapses a user reached through more than one slot or row.
        return userIds.stream().filter(id -> !id.equals(exceptUserId)).distinct().toList();
    }

    /**
     * Wraps any paged query: data holds the total page count and the current page content. Any
     * exception from the query is logged and becomes status -1.
     */
    private OpStatus<PageResponse> toPageResponse(Supplier<Page<?>> pageSupplier) {
        OpStatus<PageResponse> opStatus = new OpStatus<>();
        try {
            Page<?> page = pageSupplier.get();
            opStatus.setData(new PageResponse(page.getTotalPages(), page.getContent()));
            opStatus.setStatus(0);
        } catch (Exception e) {
            log.error("[EXCEPTION] challenge page: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
        }
        return opStatus;
    }
}
