/*
 * Stores each uploaded file under a newly generated name and builds one ScoreBoard record per
 * file, linked to the tournament and stamped with the uploading user as creator and updater. The
 * records are saved together only after every file has been stored, so a storage error returns
 * early and no record is saved. Lookups by id and by tournament go straight to
 * ScoreBoardRepository.
 */
package coreservice.tournament.service.serviceimpl;

import coreservice.global.service.StorageService;
import coreservice.tournament.dto.ScoreBoardDto;
import coreservice.tournament.model.ScoreBoard;
import coreservice.tournament.model.Tournament;
import coreservice.tournament.repo.ScoreBoardRepository;
import coreservice.tournament.service.ScoreBoardService;
import coreservice.util.DateTimeHelper;

import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.GenericService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ScoreBoardServiceImpl extends GenericService<ScoreBoard> implements ScoreBoardService {
	private static final Logger log = LoggerFactory.getLogger(ScoreBoardServiceImpl.class);

	@Autowired
	private StorageService storageService;
	@Autowired
	private ScoreBoardRepository scoreBoardRepository;
	/**
	 * The generic repository goes to GenericService, while the two autowired fields are injected
	 * separately by Spring.
	 */
	public ScoreBoardServiceImpl(GenericRepository<ScoreBoard> repository) {
		super(repository);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public int createScoreBoardDocuments(Long userId, Tournament tournament, MultipartFile[] files){
		List<ScoreBoard> scoreBoardList = new ArrayList<>();
		for(MultipartFile file : files){
			ScoreBoard scoreBoard = new ScoreBoard();
			// The name is the current date text, a dash, a random UUID, a dot and the original
			// extension, so an upload named score.pdf ends in .pdf. A file with no extension gives
			// an empty extension, so the name ends in a dot.
			String filenameAndExt = DateTimeHelper.getCurrentDateForFileName()+"-"+ UUID.randomUUID()+"."+ FilenameUtils.getExtension(file.getOriginalFilename());
			scoreBoard.setDocument(filenameAndExt);
			scoreBoard.setCreatedBy(userId);
			scoreBoard.setUpdatedBy(userId);
			scoreBoard.setTournament(tournament);
			// Each file is stored before its record joins the list, so the list only holds records
			// whose file was stored.
			int res = storageService.store(file, filenameAndExt);
			// a non-zero result is the storage error code
			if(res!=0){
				return res;
			}
			scoreBoardList.add(scoreBoard);
		}
		if(scoreBoardList.size()==files.length){
			// With an empty files array the loop does nothing, both sizes are 0, an empty list is
			// saved and 0 is returned.
			scoreBoardRepository.saveAll(scoreBoardList);
			return 0;
		}else{
			return -1;
		}
	}

	@Override
	public Optional<ScoreBoard> getById(Long scoreBoardId) {
		return scoreBoardRepository.findById(scoreBoardId);
	}

	@Override
	public Page<ScoreBoardDto> getScoreBoardDtoByTournamentId(Long tournamentId, Pageable pageable){
		// The repository query builds the DTO page itself, so no entity-to-DTO mapping happens
		// here.
		return scoreBoardRepository.findScoreBoardByTournamentId(tournamentId, pageable);
	}

}
