/*
 * Manages the records that make a user a host of a tournament. It checks whether a user hosts a
 * tournament, adds a host record, soft-deletes one and lists the host user ids. The write methods
 * return int codes: 0 on success and a negative code when the tournament or the host record is
 * missing.
 */
package coreservice.tournament.service.serviceimpl;

import coreservice.tournament.model.Tournament;
import coreservice.tournament.model.TournamentHost;
import coreservice.tournament.repo.TournamentHostRepository;

import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.GenericService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TournamentHostService extends GenericService<TournamentHost> {
	@Autowired
	private TournamentHostRepository tournamentHostRepository;
	
	public TournamentHostService(GenericRepository<TournamentHost> repository) {
		super(repository);
	}

	/**
	 * True only when the repository finds a host record for this user and tournament pair.
	 */
	protected boolean canUserManageTournament(Long userId, Long tournamentId) {
		return tournamentHostRepository.existsByUserIdAndTournamentId(userId, tournamentId);
	}
	
	/**
	 * userId is the acting user written as creator and updater, while hostId is the user being
	 * made host.
	 */
	protected int saveTournamentHost(Long userId, Long hostId, Tournament tournament){
		if(tournament==null){
			// A null tournament gives -34 and nothing is saved.
			return -34;
		}
		TournamentHost host = new TournamentHost();
		host.setUserId(hostId);
		host.setTournamentId(tournament.getId());
		host.setCreatedBy(userId);
		host.setUpdatedBy(userId);
		tournamentHostRepository.save(host);
		return 0;
	}
	
	// soft delete; the change is flushed by the surrounding transaction
	@Transactional(propagation = Propagation.REQUIRED)
	protected int removeTournamentHost(Long userId, Long hostId, Long tournamentId) {
		// The lookup uses hostId, not the acting user, and takes only the first match.
		Optional<TournamentHost> tournamentHost = tournamentHostRepository.findFirstByUserIdAndTournamentId(hostId, tournamentId);
		if (tournamentHost.isEmpty()) {
			// -26 means this user has no host record for the tournament.
			return -26;
		}
		tournamentHost.get().setDeleted(true);
		tournamentHost.get().setUpdatedBy(userId);
		return 0;
	}
	
	protected List<Long> getTournamentHosts(Long tournamentId) {
		return tournamentHostRepository.findHostsUserIdsByTournamentId(tournamentId);
	}

}
