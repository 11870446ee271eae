/*
 * Manages tournaments and everything attached to them: hosts, the payout bank account,
 * participating teams, matches, prizes, albums, media and score boards. Nearly every write begins
 * with a permission gate. For tournament management that gate is
 * hostService.canUserManageTournament, and for team actions it is
 * teamPlayerService.canUserManageTeam. Results come back as int codes or OpStatus wrappers, where
 * 0 means success and a negative value names the failure; caught exceptions become -1. A team's
 * membership moves through a status workflow: join sets Interested, approval moves it to
 * WaitingForPayment or Confirmed, a receipt upload moves it to WaitingForConfirmation, and a host
 * then confirms or denies. Each of those moves goes through updateTournamentParticipantStatus,
 * which checks the transition table and capacity and then sends notifications. Match, rating and
 * schedule work is passed on to TournamentChallengeService.
 */
package coreservice.tournament.service.serviceimpl;

import coreservice.challenge.dto.MatchDto;
import coreservice.challenge.dto.PartOfChallengeDto;
import coreservice.challenge.dto.SelectDeselectRequest;
import coreservice.challenge.dto.SelectWinnerRequest;
import coreservice.challenge.model.Challenge;
import coreservice.challenge.repo.ChallengeResultRepository;
import coreservice.challenge.service.TournamentChallengeService;
import coreservice.global.dto.AlbumRequest;
import coreservice.global.dto.PageResponse;
import coreservice.global.model.Album;
import coreservice.global.model.Invitation;
import coreservice.global.model.Media;
import coreservice.global.model.ModuleType;
import coreservice.global.repo.InvitationRepository;
import coreservice.global.service.AlbumService;
import coreservice.global.service.NotificationService;
import coreservice.global.service.StorageService;
import coreservice.team.dto.AlbumDto;
import coreservice.team.dto.TeamPlayerDto;
import coreservice.team.model.TeamPlayer;
import coreservice.team.service.TeamPlayerService;
import coreservice.tournament.dto.IsPartOfTournament;
import coreservice.tournament.dto.MatchRequest;
import coreservice.tournament.dto.PaymentInfo;
import coreservice.tournament.dto.ScoreBoardDto;
import coreservice.tournament.dto.TournamentCapacityAndConfirmedParticipantsDto;
import coreservice.tournament.dto.TournamentCard;
import coreservice.tournament.dto.TournamentInformation;
import coreservice.tournament.dto.TournamentParticipantDto;
import coreservice.tournament.dto.TournamentParticipantMetaInfo;
import coreservice.tournament.dto.TournamentPrizeDto;
import coreservice.tournament.dto.TournamentRequest;
import coreservice.tournament.dto.UpdateTournamentOrganizerRequest;
import coreservice.tournament.dto.UpdateTournamentRulesAndRegulations;
import coreservice.tournament.model.BankAccount;
import coreservice.tournament.model.OrganizerType;
import coreservice.tournament.model.PaymentDetail;
import coreservice.tournament.model.PaymentType;
import coreservice.tournament.model.ScoreBoard;
import coreservice.tournament.model.Tournament;
import coreservice.tournament.model.TournamentParticipant;
import coreservice.tournament.model.TournamentParticipantStatus;
import coreservice.tournament.model.TournamentPrize;
import coreservice.tournament.model.TournamentType;
import coreservice.tournament.repo.BankAccountRepository;
import coreservice.tournament.repo.PaymentDetailRepository;
import coreservice.tournament.repo.TournamentParticipantRepository;
import coreservice.tournament.repo.TournamentPrizeRepository;
import coreservice.tournament.repo.TournamentRepository;
import coreservice.tournament.service.ScoreBoardService;
import coreservice.tournament.service.TournamentService;
import coreservice.util.Constants;
import coreservice.util.DateTimeHelper;

import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.GenericService;
import genericlibrary.lib.generic.OpStatus;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.multipart.MultipartFile;

@Service
public class TournamentServiceImpl extends GenericService<Tournament> implements TournamentService {
    private static final Logger log = LoggerFactory.getLogger(TournamentServiceImpl.class);
    @Autowired
    private TournamentRepository tournamentRepository;
    /**
     * Supplies the canUserManageTournament check that guards most methods here, stores and removes
     * host rows, and lists host user ids as notification receivers.
     */
    @Autowired
    private TournamentHostService hostService;
    @Autowired
    private BankAccountRepository bankAccountRepository;
    @Autowired
    private TournamentPrizeRepository prizeRepository;
    @Autowired
    private PaymentDetailRepository paymentDetailRepository;
    @Autowired
    private InvitationRepository invitationRepository;
    @Autowired
    private NotificationService notificationService;
    @Autowired
    private TeamPlayerService teamPlayerService;
    @Autowired
    private TournamentChallengeService challengeService;
    @Autowired
    private TournamentParticipantRepository tournamentParticipantRepository;
    @Autowired
    private ChallengeResultRepository challengeResultRepository;
    @Autowired
    private AlbumService albumService;
    @Autowired
    private ScoreBoardService scoreBoardService;
    @Autowired
    private StorageService storageService;


    /**
     * Allowed participant status moves, one {current, next} pair per row, checked by
     * isAllowedStatusTransition with anyMatch; a pair listed twice behaves the same as once.
     * Confirmed never appears as a current status, so once a team is Confirmed no further move
     * through this table succeeds. WaitingForPayment cannot go straight back to Interested; only
     * WaitingForConfirmation can. Adding or removing a row directly changes which approve,
     * confirm, deny and upload calls succeed.
     */
    private final TournamentParticipantStatus[][] statusTransitionTable = {
            {TournamentParticipantStatus.Interested,TournamentParticipantStatus.Interested},
            {TournamentParticipantStatus.WaitingForConfirmation,TournamentParticipantStatus.Interested},
            {TournamentParticipantStatus.WaitingForPayment,TournamentParticipantStatus.WaitingForPayment},
            {TournamentParticipantStatus.Interested,TournamentParticipantStatus.WaitingForPayment},
            {TournamentParticipantStatus.WaitingForConfirmation,TournamentParticipantStatus.WaitingForPayment},
            {TournamentParticipantStatus.WaitingForPayment,TournamentParticipantStatus.WaitingForConfirmation},
            {TournamentParticipantStatus.WaitingForConfirmation,TournamentParticipantStatus.WaitingForConfirmation},
            {TournamentParticipantStatus.WaitingForPayment,TournamentParticipantStatus.WaitingForConfirmation},
            {TournamentParticipantStatus.WaitingForConfirmation,TournamentParticipantStatus.Confirmed},
            {TournamentParticipantStatus.Interested,TournamentParticipantStatus.Confirmed},
    };


    /**
     * Hands the generic repository to GenericService, whose create method createTournament uses to
     * persist new tournaments.
     */
    public TournamentServiceImpl(GenericRepository<Tournament> repository) {
        super(repository);
    }

    @Override
    @Transactional
    public OpStatus<Long> createTournament(Tournament tournament) {
        OpStatus<Long> opStatus = new OpStatus<>();
        try {
            // A non-zero code from the entity's own validation is returned as the status, and
            // nothing is saved.
            int validateResult = tournament.createValidate();
            if (validateResult != 0) {
                opStatus.setStatus(validateResult);
                return opStatus;
            }
            Tournament created = super.create(tournament);
            // The creator is recorded as both the acting user and the new host, so the tournament
            // has at least one host who passes canUserManageTournament for every later management
            // call.
            hostService.saveTournamentHost(created.getCreatedBy(), created.getCreatedBy(), created);
            opStatus.setData(created.getId());
            opStatus.setStatus(0);
            return opStatus;

        } catch (Exception e) {
            log.error("[EXCEPTION] createTournament: {}{}", e, e.getMessage());
            // The exception is caught rather than propagated, so the transaction has to be marked
            // rollback-only by hand. Otherwise the tournament row saved above could commit without
            // its host.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    @Transactional
    public int addHostToTournament(Long userId, Long newHostUserId, Long tournamentId) {
        try {
            // Only an existing manager of the tournament may add another host; everyone else gets
            // -2 before any lookup.
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            Optional<Tournament> tournament = tournamentRepository.findById(tournamentId);
            if (tournament.isEmpty()) {
                return -26;
            }
            // Any non-zero code from saveTournamentHost is returned as it is, and in that case no
            // notification is sent.
            int status = hostService.saveTournamentHost(userId, newHostUserId,tournament.get());
            if (status != 0) {
                return status;
            }
            // The only receiver of this message is the new host.
            List<Long> receiver = List.of(newHostUserId);
            String message = String.format("you has been added as a host to %s Tournament\n",tournament.get().getName());
            notificationService.sendNotificationEvent("Selected as host", message,
                    tournamentId, ModuleType.Tournament, userId,receiver);
            return status;
        } catch (Exception e) {
            log.error("[EXCEPTION] addHostToTournament: {}{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int removeHostFromTournament(Long userId, Long hostId, Long tournamentId) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            // Host removal rules live in hostService; this method only adds the permission gate
            // and the rollback on exceptions.
            return hostService.removeTournamentHost(userId, hostId, tournamentId);
        } catch (Exception e) {
            log.error("[EXCEPTION] removeHostFromTournament: {}{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int addBankAccount(Long userId, Long tournamentId, BankAccount request) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            Tournament tournament = tournamentRepository.findById(tournamentId).orElse(null);
            if (tournament == null) {
                return -26;
            }
            // Validation, the one-account-per-tournament rule and the audit fields are all handled
            // in saveBankAccount.
            return saveBankAccount(userId, request, tournament);
        } catch (Exception e) {
            log.error("[EXCEPTION] tournament addBankAccount: {}{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int updateBankAccount(Long userId, Long tournamentId, BankAccount request) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }

            // Only the first account found for the tournament is edited; -3 means the tournament
            // has no account yet, in which case addBankAccount must be called first.
            BankAccount bankAccount = bankAccountRepository.findFirstByTournamentId(tournamentId).orElse(null);
            if (bankAccount == null) {
                return -3;
            }
            // The loaded entity is managed inside this transaction, so the changes applied by
            // update are written at commit with no explicit save.
            bankAccount.update(request);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] updateBankAccount: {}{}", e, e.getMessage());
            return -1;
        }
    }

    /**
     * Shared save path for a new bank account; it returns 0, a validation code, or -29.
     */
    private int saveBankAccount(Long userId, BankAccount bankAccount, Tournament tournament) {
        int validateResult = bankAccount.createValidate(tournament);
        if (validateResult != 0) {
            return validateResult;
        }
        // A tournament may hold only one account. A second add returns -29, and changes must go
        // through updateBankAccount instead.
        if (bankAccountRepository.existsByTournament(tournament)) {
            return -29;
        }

        // The caller is stamped as both creator and last updater, and the account is linked to the
        // tournament before the save.
        bankAccount.setCreatedBy(userId);
        bankAccount.setUpdatedBy(userId);
        bankAccount.setTournament(tournament);
        bankAccountRepository.save(bankAccount);
        return 0;
    }

    @Override
    @Transactional
    public int editTournament(Long userId, Long tournamentId, TournamentRequest request) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            Tournament tournament = tournamentRepository.findById(tournamentId).orElse(null);
            if (tournament == null) {
                return -26;
            }
            // The entity applies the request fields itself and records the caller as updater; the
            // managed entity is flushed at commit.
            tournament.updateFromRequest(userId, request);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] editTournament: {},{}", e, e.getMessage());
            return -1;
        }
    }

    @Override
    @Transactional
    public int updateOrganizer(Long userId, Long tournamentId, UpdateTournamentOrganizerRequest request) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            // getReferenceById returns a lazy proxy. A missing tournament surfaces only when the
            // proxy is first read, as an exception that ends in -1.
            Tournament tournament = tournamentRepository.getReferenceById(tournamentId);
            // A team organizer needs team rights only when the organizer actually changes. For
            // example, if the current organizer is Team 7 and the request says Team 7, the check
            // is skipped. If the request says Team 9, the caller must be able to manage team 9.
            if (request.organizerType().equals(OrganizerType.Team)) {
                if (
                        !tournament.getOrganizedBy().equals(request.organizerId())
                                ||
                                !tournament.getOrganizerType().equals(request.organizerType())
                ) {
                    if (!teamPlayerService.canUserManageTeam(userId, request.organizerId())) {
                        return -2;
                    }
                }
            }
            // A user organizer can only be the caller, so naming any other user id returns -4.
            if (request.organizerType().equals(OrganizerType.User)) {
                if (!request.organizerId().equals(userId)) {
                    return -4;
                }
            }
            // These setters are reached only after the checks above have passed for the requested
            // organizer type.
            tournament.setOrganizedBy(request.organizerId());
            tournament.setOrganizerType(request.organizerType());
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] updateOrganizer: {},{}", e, e.getMessage());
            return -1;
        }
    }

    @Override
    @Transactional
    public int updateRulesAndRegulations(Long userId, Long tournamentId, UpdateTournamentRulesAndRegulations request) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            // The rules text is replaced as a whole, not merged, and is written at commit through
            // the managed proxy.
            Tournament tournament = tournamentRepository.getReferenceById(tournamentId);
            tournament.setRulesAndRegulation(request.rulesAndRegulations());
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] updateRulesAndRegulations: {},{}", e, e.getMessage());
            return -1;
        }
    }

    @Override
    @Transactional
    public int updateTournamentProfilePicture(Long userId, Long tournamentId, MultipartFile file) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            Tournament tournament = tournamentRepository.findById(tournamentId).orElse(null);
            if (tournament == null) {
                return -26;
            }
            // The stored name is built from a date prefix, a random UUID and the uploaded file's
            // extension, so each upload gets a fresh name. For example, an upload of logo.png
            // becomes "<date>-<uuid>.png".
            String filenameAndExt = DateTimeHelper.getCurrentDateForFileName() + "-"
                    + UUID.randomUUID() + "."
                    + FilenameUtils.getExtension(file.getOriginalFilename());
            // The new name is set before the file is stored; if storing fails, the rollback below
            // undoes this change.
            tournament.setProfilePicture(filenameAndExt);
            int storeResult = storageService.store(file, filenameAndExt);
            if (storeResult == 0) {
                return 0;
            }
            // Storage returned an error code, so the picture name change is discarded and that
            // code is returned to the caller.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return storeResult;
        } catch (Exception e) {
            log.error("[EXCEPTION] updateTournamentProfilePicture: {},{}", e, e.getMessage());
            return -1;
        }
    }


    @Override
    @Transactional
    public int sendInvitationToTeams(Long userId, Long tournamentId, List<Long> idList) {
        try {
            // The name lookup also serves as the existence check, and the name is reused in the
            // invitation message.
            String tournamentName = tournamentRepository.findTournamentNameById(tournamentId);
            if (tournamentName == null) {
                return -26;
            }
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }

            // The stream runs one id at a time when collect is called. An invitation is built,
            // skipped if a matching invitation already exists, otherwise saved, and then expanded
            // into the captains of the team whose id it carries. Ids that were already invited
            // therefore add no receivers.
            List<Long> receivers = idList.stream()
                    .map(id -> new Invitation(tournamentId, id, ModuleType.Tournament))
                    .filter(invitation -> !invitationRepository.existsByTargetIdAndUserIdAndModule(
                            invitation.getTargetId(), invitation.getUserId(), ModuleType.Tournament))
                    .map(invitationRepository::save)
                    .flatMap(invitation -> teamPlayerService.getTeamCaptains(invitation.getUserId()).stream())
                    .map(TeamPlayer::getUserId)
                    .collect(Collectors.toList());

            // When every id was already invited, or no invited team has a captain, no notification
            // is sent, yet the result is still 0.
            if (!receivers.isEmpty()) {
                String message = String.format("Hello,\nyou have been invited to join %s Tournament\n",tournamentName);
                notificationService.sendNotificationEvent("Join Tournament Invitation", message,
                        tournamentId, ModuleType.Tournament, userId, receivers);
            }
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] sendInvitationToTeams:{},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public int joinTournament(Long userId, Long teamId, Long tournamentId) {
        try {
            // Joining is requested on behalf of a team, so the caller needs team-management
            // rights, not host rights.
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            Tournament tournament = tournamentRepository.findById(tournamentId).orElse(null);
            if (tournament == null) {
                return -26;
            }
            // A team can hold only one participant row per tournament; a repeat join returns -9.
            if (tournamentParticipantRepository.existsByTournamentIdAndTeamId(tournamentId, teamId)) {
                return -9;
            }

            // Every join starts as Interested, which is the first state in statusTransitionTable.
            // Capacity is not checked here; it is checked when a host approves the team.
            TournamentParticipant tournamentParticipant = new TournamentParticipant();
            tournamentParticipant.setTournamentId(tournamentId);
            tournamentParticipant.setTeamId(teamId);
            tournamentParticipant.setStatus(TournamentParticipantStatus.Interested);
            tournamentParticipantRepository.save(tournamentParticipant);

            // All hosts of the tournament are told about the new request.
            List<Long> receivers = hostService.getTournamentHosts(tournamentId);
            String message = String.format("New user interested in joining %s tournament\n",tournament.getName());
            notificationService.sendNotificationEvent("New Join Request", message,
                    tournamentId, ModuleType.Tournament,
                    userId, receivers);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] joinTournament: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public int approveJoinTournamentRequest(Long userId, Long teamId, Long tournamentId) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            Tournament tournament = tournamentRepository.findById(tournamentId).orElse(null);
            if (tournament == null) {
                return -26;
            }
            TournamentParticipant tournamentParticipant =
                    tournamentParticipantRepository.findByTournamentIdAndTeamId(tournamentId, teamId).orElse(null);
            if (tournamentParticipant == null) {
                return -4;
            }
            int statusResult;
            // The target status depends on the tournament. A paid tournament using BankTransfer
            // waits for payment. A paid tournament with any other payment type, or an unpaid
            // tournament, confirms the team right away. Both targets go through the capacity check
            // when the team is currently Interested.
            if (tournament.getType().equals(TournamentType.Paid)) {
                TournamentParticipantStatus newStatus;
                if (tournament.getPaymentType().equals(PaymentType.BankTransfer)) {
                    newStatus = TournamentParticipantStatus.WaitingForPayment;
                } else {
                    newStatus = TournamentParticipantStatus.Confirmed;
                }
                statusResult = updateTournamentParticipantStatus(userId, newStatus, tournamentParticipant);
            } else {
                statusResult = updateTournamentParticipantStatus(userId, TournamentParticipantStatus.Confirmed, tournamentParticipant);
            }

            // A rejected transition leaves the transaction marked for rollback, so nothing from
            // this call commits, and the caller receives the code, such as -30 for a full
            // tournament or -4 for a disallowed move.
            if (statusResult == 0) {
                return 0;
            }
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return statusResult;
        } catch (Exception e) {
            log.error("[EXCEPTION] approveJoinTournamentRequest: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public int rejectJoinTournamentRequest(Long userId, Long tournamentId, Long teamId) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            String tournamentName = tournamentRepository.findTournamentNameById(tournamentId);
            if (tournamentName == null) {
                return -26;
            }
            TournamentParticipant tournamentParticipant =
                    tournamentParticipantRepository.findByTournamentIdAndTeamId(tournamentId, teamId).orElse(null);
            if (tournamentParticipant == null) {
                return -4;
            }
            // Rejection is a soft delete of the participant row rather than a status change, and
            // it does not pass through the transition table.
            tournamentParticipant.setDeleted(true);

            // Only the team's captains are told about the rejection.
            List<Long> receivers = teamPlayerService.getTeamCaptains(teamId).stream().map(TeamPlayer::getUserId).toList();
            String message = String.format("SORRY your request to join Tournament %s has been rejected\n",tournamentName);
            notificationService.sendNotificationEvent("Rejection", message,
                    tournamentId, ModuleType.Tournament,
                    userId, receivers);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] rejectJoinTournamentRequest: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public int confirmPaymentForJoinTournamentRequest(Long userId, Long teamId, Long tournamentId) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            Tournament tournament = tournamentRepository.findById(tournamentId).orElse(null);
            if (tournament == null) {
                return -26;
            }
            TournamentParticipant tournamentParticipant =
                    tournamentParticipantRepository.findByTournamentIdAndTeamId(tournamentId, teamId).orElse(null);
            if (tournamentParticipant == null) {
                return -38;
            }

            // This allows WaitingForConfirmation to Confirmed, and also Interested to Confirmed
            // when capacity remains. From WaitingForPayment the table has no Confirmed pair, so
            // the result is -4.
            int result = updateTournamentParticipantStatus(userId, TournamentParticipantStatus.Confirmed, tournamentParticipant);
            if (result == 0) {
                return 0;
            }
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return result;
        } catch (Exception e) {
            log.error("[EXCEPTION] confirmPaymentForJoinTournamentRequest: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public int denyPaymentForJoinTournamentRequest(Long userId, Long teamId, Long tournamentId) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            Tournament tournament = tournamentRepository.findById(tournamentId).orElse(null);
            if (tournament == null) {
                return -26;
            }
            TournamentParticipant tournamentParticipant =
                    tournamentParticipantRepository.findByTournamentIdAndTeamId(tournamentId, teamId).orElse(null);
            if (tournamentParticipant == null) {
                return -4;
            }

            // A denied payment returns the team to Interested, but the table allows this only from
            // WaitingForConfirmation, meaning after a receipt was uploaded. Any other current
            // status gives -4.
            int result = updateTournamentParticipantStatus(userId, TournamentParticipantStatus.Interested, tournamentParticipant);
            if (result == 0) {
                return 0;
            }
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return result;
        } catch (Exception e) {
            log.error("[EXCEPTION] denyPaymentForJoinTournamentRequest: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int uploadPaymentDocument(Long userId, Long tournamentId, Long teamId, MultipartFile file) {
        try {
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                return -2;
            }
            TournamentParticipant participant = tournamentParticipantRepository.findByTournamentIdAndTeamId(tournamentId, teamId).orElse(null);
            if (participant == null) {
                return -38;
            }
            // Receipts are accepted only while the team is WaitingForPayment; any other status
            // returns -32.
            if (!TournamentParticipantStatus.WaitingForPayment.equals(participant.getStatus())) {
                return -32;
            }

            // Same naming scheme as the profile picture: a date prefix, a UUID and the original
            // extension.
            String filenameAndExt = DateTimeHelper.getCurrentDateForFileName() + "-"
                    + UUID.randomUUID() + "."
                    + FilenameUtils.getExtension(file.getOriginalFilename());

            // The receipt record links this stored filename to the team and tournament, and
            // viewPaymentReceipt later reads the name back from it.
            PaymentDetail paymentDetail = new PaymentDetail();
            paymentDetail.setDocument(filenameAndExt);
            paymentDetail.setTeamId(teamId);
            paymentDetail.setTournamentId(tournamentId);
            paymentDetailRepository.save(paymentDetail);

            // WaitingForPayment to WaitingForConfirmation is in the table, so this normally
            // succeeds and notifies the hosts. The file is written only after this step, so a
            // rejected transition never leaves a stored file behind.
            int result = updateTournamentParticipantStatus(
                    userId, TournamentParticipantStatus.WaitingForConfirmation, participant
            );

            if (result != 0) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return result;
            }

            // A storage failure rolls back both the receipt record and the status change made
            // above.
            int storeResult = storageService.store(file, filenameAndExt);
            if (storeResult == 0) {
                return 0;
            }
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return storeResult;
        } catch (Exception e) {
            log.error("[EXCEPTION] uploadPaymentDocument: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    public OpStatus<Resource> viewPaymentReceipt(Long userId, Long tournamentId, Long teamId) {
        OpStatus<Resource> opStatus = new OpStatus<>();
        try {
            // Access is refused only when the caller is neither a tournament manager nor a manager
            // of the team, so either right is enough to view the receipt.
            if (!hostService.canUserManageTournament(userId, tournamentId)
                    && !teamPlayerService.canUserManageTeam(userId, teamId)) {
                opStatus.setStatus(-2);
                return opStatus;
            }

            // -37 covers both cases: no receipt name recorded, and a name whose file storage
            // cannot load.
            String fileName = paymentDetailRepository.getPaymentDetailDocumentName(tournamentId, teamId);
            if (fileName == null) {
                opStatus.setStatus(-37);
                return opStatus;
            }

            Resource resource = storageService.loadAsResource(fileName);
            if (resource == null) {
                opStatus.setStatus(-37);
                return opStatus;
            }
            opStatus.setData(resource);
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] viewPaymentReceipt: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    @Transactional
    public OpStatus<Long> createMatch(Long userId, Long tournamentId, MatchRequest matchRequest) {
        OpStatus<Long> opStatus = new OpStatus<>();
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                opStatus.setStatus(-2);
                return opStatus;
            }

            Tournament tournament = tournamentRepository.findById(tournamentId).orElse(null);
            if (tournament == null) {
                opStatus.setStatus(-26);
                return opStatus;
            }

            // Both teams must be Confirmed participants of this tournament; otherwise the result
            // is -5 and no match is created.
            boolean teamOneExists = tournamentParticipantRepository.existsByTournamentIdAndTeamIdAndStatus(
                    tournamentId, matchRequest.getTeamOneId(), TournamentParticipantStatus.Confirmed);
            boolean teamTwoExists = tournamentParticipantRepository.existsByTournamentIdAndTeamIdAndStatus(
                    tournamentId, matchRequest.getTeamTwoId(), TournamentParticipantStatus.Confirmed);
            if (!teamOneExists || !teamTwoExists) {
                opStatus.setStatus(-5);
                return opStatus;
            }

            // The challenge service builds and saves the match. Adding it to the tournament's
            // collection keeps the in-memory association in step within this transaction.
            Challenge savedChallenge = challengeService.createMatch(userId, tournament, matchRequest);
            tournament.getChallenges().add(savedChallenge);
            opStatus.setStatus(0);
            opStatus.setData(savedChallenge.getId());
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] createMatch: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public int editMatch(Long userId, Long tournamentId, Long matchId, MatchRequest request) {
        // The same rule as createMatch applies: both teams must be Confirmed in this tournament
        // before the edit is handed to the challenge service, and otherwise the result is -5.
        boolean teamOneExists = tournamentParticipantRepository
                .existsByTournamentIdAndTeamIdAndStatus(
                        tournamentId, request.getTeamOneId(), TournamentParticipantStatus.Confirmed);
        boolean teamTwoExists = tournamentParticipantRepository
                .existsByTournamentIdAndTeamIdAndStatus(
                        tournamentId, request.getTeamTwoId(), TournamentParticipantStatus.Confirmed);
        if (teamOneExists && teamTwoExists) {
            return challengeService.editTournamentMatch(userId, matchId, request);
        }
        return -5;
    }

    @Override
    @Transactional
    public int createPrize(Long userId, Long tournamentId, TournamentPrize prize) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            // The prize is linked through a lazy reference, so the tournament row is not loaded
            // just to attach it.
            prize.setTournament(tournamentRepository.getReferenceById(tournamentId));

            prize.setCreatedBy(userId);
            prize.setUpdatedBy(userId);
            prizeRepository.save(prize);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] createPrize: {},{}", e, e.getMessage());
            return -1;
        }
    }

    @Override
    @Transactional
    public int deletePrize(Long userId, Long tournamentId, Long prizeId) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            // The lookup uses both ids, so a prize belonging to another tournament is treated as
            // absent and returns -31.
            TournamentPrize prize = prizeRepository.findByIdAndTournamentId(prizeId, tournamentId);
            if (prize == null) {
                return -31;
            }
            // Deletion is a soft flag plus an updater stamp, written at commit.
            prize.setDeleted(true);
            prize.setUpdatedBy(userId);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] deletePrize:{},{}", e, e.getMessage());
            return -1;
        }
    }

    @Override
    public OpStatus<List<TournamentPrizeDto>> getTournamentPrize(Long tournamentId) {
        OpStatus<List<TournamentPrizeDto>> opStatus = new OpStatus<>();
        try {
            // The repository returns DTOs directly, and prizes are listed without any permission
            // check.
            opStatus.setData(prizeRepository.findByTournamentId(tournamentId));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTournamentPrize:{},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<PaymentInfo> getTournamentPaymentInfo(Long userId, Long teamId, Long tournamentId) {
        OpStatus<PaymentInfo> opStatus = new OpStatus<>();
        try {
            if (!teamPlayerService.canUserManageTeam(userId, teamId)) {
                opStatus.setStatus(-2);
                return opStatus;
            }
            // Payment details are shown only to a team that is currently WaitingForPayment in this
            // tournament; otherwise the result is -32.
            boolean exists = tournamentParticipantRepository
                    .existsByTournamentIdAndTeamIdAndStatus(tournamentId, teamId, TournamentParticipantStatus.WaitingForPayment);
            if (!exists) {
                opStatus.setStatus(-32);
                return opStatus;
            }
            // -3 means the tournament has no bank account to pay into.
            PaymentInfo paymentInfo = bankAccountRepository.findTournamentPaymentInfo(tournamentId).orElse(null);
            if (paymentInfo == null) {
                opStatus.setStatus(-3);
                return opStatus;
            }
            opStatus.setData(paymentInfo);
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTournamentPaymentInfo: {}{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    @Transactional
    public int selectMatchWinner(Long userId, Long tournamentId, Long matchId, SelectWinnerRequest request) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            // The lookup uses both the tournament id and the match id; a null result returns -26
            // before any winner is recorded.
            Tournament tournament = tournamentRepository.findByIdAndMatchId(tournamentId, matchId);
            if (tournament == null) {
                return -26;
            }
            return challengeService.selectWinner(userId, matchId, request);
        } catch (Exception e) {
            log.error("[EXCEPTION] selectMatchWinner: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    /**
     * Passed straight on to the challenge service, with no tournament permission check or
     * exception handling added here.
     */
    @Override
    public int selectDeselectTeamPlayersForChallenge(
            Long userId, Long matchId, SelectDeselectRequest request) {
        return challengeService.selectDeselectTeamPlayersForChallenge(userId, matchId, request);
    }

    @Override
    public int cancelChallenge(Long userId, Long matchId) {
        return challengeService.cancelChallenge(userId, matchId);
    }

    @Override
    public int processRating(Long userId, Long matchId, Float rating, Boolean isTeamA) {
        return challengeService.processMatchRating(userId, matchId, rating, isTeamA);
    }

    @Override
    public OpStatus<PageResponse> getTournamentSchedule(
            Long userId, Long tournamentId, boolean isPast, Pageable pageable) {
        return challengeService.getTournamentMatchSchedule(tournamentId, isPast, pageable);
    }

    @Override
    public OpStatus<MatchDto> getTournamentMatchByMatchId(Long matchId) {
        return challengeService.getTournamentMatchByMatchId(matchId);
    }

    @Override
    public OpStatus<List<TournamentParticipantDto>> getTournamentTeams(
            Long userId, Long tournamentId, TournamentParticipantStatus participantStatus) {
        OpStatus<List<TournamentParticipantDto>> opStatus = new OpStatus<>();
        try {
            // The enum is handed to the repository as its name string; a null filter stays null
            // and is passed through unchanged.
            String status = null;
            if (participantStatus != null) {
                status = participantStatus.name();
            }
            List<TournamentParticipantDto> teams =
                    tournamentParticipantRepository.getTournamentTeams(tournamentId, status);
            opStatus.setData(teams);
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTournamentTeams: {}{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    @Transactional(readOnly = true)
    public OpStatus<IsPartOfTournament> isPartOfTournament(Long userId, Long tournamentId) {
        OpStatus<IsPartOfTournament> opStatus = new OpStatus<>();
        try {
            // A host gets the flags (true, true, false, null) without the participant query being
            // run.
            if (hostService.canUserManageTournament(userId, tournamentId)) {
                opStatus.setData(new IsPartOfTournament(true, true, false, null));
            } else {
                // For non-hosts, membership is decided by whether any participant team rows are
                // found for this user in the tournament.
                List<TournamentParticipantMetaInfo> userParticipantMetaInfoList =
                        tournamentParticipantRepository.findTeamIdListByTournamentIdAndUserId(tournamentId, userId);
                // user is not part of tournament
                if (userParticipantMetaInfoList.isEmpty()) {
                    opStatus.setData(new IsPartOfTournament(false, false, false, null));
                } else {
                    // user is part of tournament
                    opStatus.setData(new IsPartOfTournament(true, false, true, userParticipantMetaInfoList));
                }
            }
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] isPartOfTournament: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<PartOfChallengeDto> isPartOfMatch(Long userId, Long matchId) {
        return challengeService.isPartOfChallenge(userId, matchId);
    }

    @Override
    public OpStatus<PageResponse> getMyTournament(Long userId, Pageable pageable) {
        OpStatus<PageResponse> opStatus = new OpStatus<>();
        try {
            Page<TournamentCard> tournamentCardPage =
                    tournamentRepository.findByJoinedUserIdOrHostUserId(userId, pageable);

            // Only the total page count and the current page's content are passed on to the
            // caller.
            opStatus.setData(new PageResponse(tournamentCardPage.getTotalPages(), tournamentCardPage.getContent()));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getMyTournament: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<PageResponse> exploreTournaments(String search, Long sportId, Pageable pageable) {
        OpStatus<PageResponse> opStatus = new OpStatus<>();
        try {
            Page<TournamentCard> tournamentCardPage = findPublicTournaments(search, sportId, pageable);
            opStatus.setData(new PageResponse(tournamentCardPage.getTotalPages(), tournamentCardPage.getContent()));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] exploreTournaments: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<TournamentInformation> getTournamentInformation(Long tournamentId) {
        OpStatus<TournamentInformation> opStatus = new OpStatus<>();
        try {
            opStatus.setData(tournamentRepository.findTournamentInformationById(tournamentId));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTournamentInformation: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<List<Long>> getTournamentHosts(Long tournamentId) {
        OpStatus<List<Long>> opStatus = new OpStatus<>();
        try {
            opStatus.setData(hostService.getTournamentHosts(tournamentId));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTournamentHosts: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    @Transactional
    public int deleteTournament(Long userId, Long tournamentId) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }

            // Soft delete through a lazy reference. If the id does not exist, an exception is
            // thrown when the proxy is touched, and the caller gets -1.
            Tournament tournament = tournamentRepository.getReferenceById(tournamentId);
            tournament.setDeleted(true);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] deleteTournament: {},{}", e, e.getMessage());
            return -1;
        }
    }

    /**
     * The public privacy id is always supplied, so explore only ever lists public tournaments,
     * filtered by the search text and the sport.
     */
    private Page<TournamentCard> findPublicTournaments(String search, Long sportId, Pageable pageable) {
        return tournamentRepository.findAllByPrivacyId(search, Constants.PUBLIC_ID, sportId, pageable);
    }

    /**
     * Central step for every status change in this class. It validates the move, sets the new
     * status on the managed participant, and notifies. It returns the check's code without
     * changing anything when the move is refused, leaving the rollback decision to the caller.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    private int updateTournamentParticipantStatus(
            Long userId, TournamentParticipantStatus status, TournamentParticipant participant) {

        int checkResult = isAllowedStatusTransition(participant.getStatus(), status, participant.getTournamentId());
        if (checkResult != 0) {
            return checkResult;
        }
        participant.setStatus(status);
        sendStatusUpdateNotification(userId, status, participant);
        return 0;
    }

    private void sendStatusUpdateNotification(
            Long userId, TournamentParticipantStatus status, TournamentParticipant participant) {
        List<Long> receivers;
        String msg;
        // A team waiting for confirmation needs host action, so the hosts are notified. Every
        // other status is news for the team, so its captains receive it along with the new status
        // name.
        if (status == TournamentParticipantStatus.WaitingForConfirmation) {
            receivers = hostService.getTournamentHosts(participant.getTournamentId());
            msg = "tournament participant is waiting for your confirmation";
        } else {
            receivers = teamPlayerService
                    .getTeamCaptains(participant.getTeamId())
                    .stream()
                    .map(TeamPlayer::getUserId)
                    .toList();
            msg = String.format("Your status in tournament has been updated to %s\n",status.name());
        }
        notificationService.sendNotificationEvent("Tournament participant status updated", msg,
                participant.getTournamentId(), ModuleType.Tournament, userId, receivers);
    }

    private int isAllowedStatusTransition(TournamentParticipantStatus current, TournamentParticipantStatus next, Long tournamentId) {
        // Capacity is checked only when an Interested team would take a place, meaning it moves to
        // Confirmed or WaitingForPayment. Teams already in WaitingForPayment or
        // WaitingForConfirmation are already counted, so their later moves skip this check. A full
        // tournament returns -30.
        if (
                (next.equals(TournamentParticipantStatus.Confirmed) || next.equals(TournamentParticipantStatus.WaitingForPayment))
                && current.equals(TournamentParticipantStatus.Interested)
                &&
                !isTournamentJoinable(tournamentId)) {
            return -30;
        }
        // If no row of statusTransitionTable equals the {current, next} pair, the result is -4.
        if (
                Arrays.stream(statusTransitionTable)
                        .anyMatch(a -> a[0].equals(current) && a[1].equals(next))
        ) {
            return 0;
        }
        return -4;
    }

    private boolean isTournamentJoinable(Long tournamentId) {
        // Teams that are Confirmed, WaitingForConfirmation or WaitingForPayment all count as
        // holding a place; Interested teams do not.
        TournamentCapacityAndConfirmedParticipantsDto capAndConfirmedParticipants =
                tournamentRepository.findTournamentCapacityAndNumberOfConfirmedParticipants(
                        tournamentId,
                        List.of(
                                TournamentParticipantStatus.Confirmed.name(),
                                TournamentParticipantStatus.WaitingForConfirmation.name(),
                                TournamentParticipantStatus.WaitingForPayment.name()
                        )
                );
        // There must be strict room left. For example, with capacity 8 and 7 places held the team
        // may join, but with 8 of 8 held the method returns false.
        return capAndConfirmedParticipants.getCapacity() > capAndConfirmedParticipants.getNumOfConfirmedParticipants();
    }

    @Override
    public OpStatus<List<AlbumDto>> getTournamentAlbumsDropDown(Long userId, Long tournamentId) {
        OpStatus<List<AlbumDto>> opStatus = new OpStatus<>();
        try {
            opStatus.setData(albumService.getAlbumsDropDownByTournamentId(tournamentId));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTournamentAlbumsDropDown: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public OpStatus<Page<Album>> getTournamentAlbums(Long userId, Long tournamentId, Pageable pageable) {
        OpStatus<Page<Album>> opStatus = new OpStatus<>();
        try {
            // The same membership check that callers can query directly decides here which albums
            // are visible.
            OpStatus<IsPartOfTournament> isPart = isPartOfTournament(userId, tournamentId);

            // Members see albums at every privacy level because the privacy filter is null;
            // everyone else gets only public albums. If the check failed, its status is not 0, so
            // getData is never read.
            if (isPart.getStatus() == 0 && isPart.getData().isParOfTournament()) {
                opStatus.setData(albumService.getAlbumsPageByTournamentId(tournamentId, null, pageable));
                opStatus.setStatus(0);
            } else {
                opStatus.setData(albumService.getAlbumsPageByTournamentId(tournamentId, Constants.PUBLIC_ID, pageable));
                opStatus.setStatus(0);
            }
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTournamentAlbums: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    @Transactional
    public int createTournamentAlbum(Long userId, Long tournamentId, Album album) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }

            album.setCreatedBy(userId);
            album.setUpdatedBy(userId);

            // The album is saved before it is linked. The link is made only if the tournament is
            // found, and the result is 0 either way.
            Album savedAlbum = albumService.createAlbum(album);
            tournamentRepository.findById(tournamentId).ifPresent(tournament -> tournament.getAlbums().add(savedAlbum));
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] createTournamentAlbum: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int updateAlbum(Long userId, Long tournamentId, Long albumId, AlbumRequest request) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            // The lookup is scoped to the tournament, so an album from another tournament yields
            // -13.
            Optional<Album> album = albumService.getAlbumByTournamentIdAndAlbumId(albumId, tournamentId);
            if (album.isEmpty()) {
                return -13;
            }

            album.get().setUpdatedBy(userId);
            album.get().setTitle(request.getTitle());
            album.get().setPrivacyId(request.getPrivacyId());
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] updateAlbum:{},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int createTournamentMedia(
            Long userId, Long tournamentId, Long albumId, MultipartFile[] multipartFiles) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            Optional<Album> album = albumService.getAlbumByTournamentIdAndAlbumId(albumId, tournamentId);
            if (album.isEmpty()) {
                return -13;
            }
            // Any non-zero status from createMedia is passed back as it is.
            OpStatus<List<Media>> mediaList = albumService.createMedia(multipartFiles, album.get());
            if (mediaList.getStatus() == 0) {
                return 0;
            }
            return mediaList.getStatus();
        } catch (Exception e) {
            log.error("[EXCEPTION] createTournamentMedia: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    public OpStatus<List<TeamPlayerDto>> getMatchPlayersByTeamAOrTeamB(
            Long userId, Long matchId, Boolean isTeamA) {
        return challengeService.getChallengePlayersByTeamAOrTeamB(userId, matchId, isTeamA);
    }

    @Override
    @Transactional
    public int addScoreBoardToTournament(Long userId, Long tournamentId, MultipartFile[] files) {
        try {
            if (!hostService.canUserManageTournament(userId, tournamentId)) {
                return -2;
            }
            // The score board service receives a lazy tournament reference and returns its own
            // status code.
            Tournament tournament = tournamentRepository.getReferenceById(tournamentId);
            return scoreBoardService.createScoreBoardDocuments(userId, tournament, files);
        } catch (Exception e) {
            log.error("[EXCEPTION] addScoreBoardToTournament: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    @Transactional
    public int deleteScoreBoard(Long userId, Long scoreBoardId) {
        try {
            // Only the score board id is given, so the board is loaded first to find which
            // tournament's hosts may delete it; a missing board returns -3 before any permission
            // check.
            Optional<ScoreBoard> scoreBoard = scoreBoardService.getById(scoreBoardId);
            if (scoreBoard.isEmpty()) {
                return -3;
            }

            if (!hostService.canUserManageTournament(userId, scoreBoard.get().getTournament().getId())) {
                return -2;
            }

            // Soft delete, written at commit through the managed entity.
            scoreBoard.get().setDeleted(true);
            return 0;
        } catch (Exception e) {
            log.error("[EXCEPTION] deleteScoreBoard: {},{}", e, e.getMessage());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
    }

    @Override
    public OpStatus<PageResponse> getTournamentScoreBoards(Long tournamentId, Pageable pageable) {
        OpStatus<PageResponse> opStatus = new OpStatus<>();
        try {
            // The score board page is flattened into a PageResponse of total pages and content,
            // the same shape as the other paged results here.
            Page<ScoreBoardDto> page = scoreBoardService.getScoreBoardDtoByTournamentId(tournamentId, pageable);
            opStatus.setData(new PageResponse(page.getTotalPages(), page.getContent()));
            opStatus.setStatus(0);
            return opStatus;
        } catch (Exception e) {
            log.error("[EXCEPTION] getTournamentScoreBoards: {},{}", e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }
}
