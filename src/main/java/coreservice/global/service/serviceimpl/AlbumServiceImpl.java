/*
 * Persists albums and attaches uploaded media files to them. Plain album writes go through the
 * generic base service, and queries go through the album repository. createMedia writes each
 * uploaded file through the storage service under a freshly generated name, then saves the Media
 * rows in one batch and appends them to the album's media collection. It reports the outcome
 * through an OpStatus code. The remaining methods are one-line pass-throughs to repository queries
 * filtered by team, tournament, privacy or id.
 */
package coreservice.global.service.serviceimpl;

import coreservice.global.model.Album;
import coreservice.global.model.Media;
import coreservice.global.repo.AlbumRepository;
import coreservice.global.repo.MediaRepository;
import coreservice.global.service.AlbumService;
import coreservice.global.service.StorageService;
import coreservice.team.dto.AlbumDto;
import coreservice.util.DateTimeHelper;

import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.GenericService;
import genericlibrary.lib.generic.OpStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class AlbumServiceImpl extends GenericService<Album> implements AlbumService {
    @Autowired
    private MediaRepository mediaRepository;
    @Autowired
    private AlbumRepository albumRepository;
    @Autowired
    private StorageService storageService;

    /**
     * The generic repository handed to the base class backs create, which createAlbum uses; the
     * field-injected repositories back every query here.
     */
    public AlbumServiceImpl(GenericRepository<Album> repository) {
        super(repository);
    }

    @Override
    public Album createAlbum(Album album) {
        return create(album);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public OpStatus<List<Media>> createMedia(MultipartFile[] files, Album album) {
        // Files are stored one at a time in array order. The first nonzero code from
        // storageService.store is copied into the status and returned at once, so nothing is saved
        // to the repository and data stays unset.
        OpStatus<List<Media>> opStatus = new OpStatus<>();
        List<Media> mediaList = new ArrayList<>();
        for(MultipartFile file : files) {
            Media media = new Media();
            // The stored name ignores the original base name. For example, "beach.jpg" becomes the
            // date prefix, a dash, a random UUID and ".jpg", so two uploads of the same file get
            // different names. The base name "beach" and extension "jpg" are kept separately.
            media.setName(DateTimeHelper.getCurrentDateForFileName() + "-" + UUID.randomUUID() + "." + FilenameUtils.getExtension(file.getOriginalFilename()));
            media.setBaseName(FilenameUtils.getBaseName(file.getOriginalFilename()));
            media.setExtension(FilenameUtils.getExtension(file.getOriginalFilename()));
            int res = storageService.store(file, media.getName());
            if(res != 0) {
                opStatus.setStatus(res);
                return opStatus;
            }
            mediaList.add(media);
        }
        // With an empty array the loop is skipped and both sizes are zero, so an empty list is
        // saved and status 0 is returned with empty data.
        if(mediaList.size() == files.length) {
            List<Media> savedMediaList = mediaRepository.saveAll(mediaList);
            // The instances returned by saveAll, not the unsaved ones, are added so the album
            // holds the repository's copies.
            album.getMedia().addAll(savedMediaList);
            opStatus.setStatus(0);
            opStatus.setData(savedMediaList);
        } else {
            opStatus.setStatus(-1);
        }
        return opStatus;
    }

    @Override
    public Page<Album> getAlbumsPageByTeamId(Long teamId, Long privacyId, Pageable pageable) {
        return albumRepository.findAllByTeamAndPrivacy(teamId, privacyId, pageable);
    }

    @Override
    public Page<Album> getAlbumsPageByTournamentId(Long tournamentId, Long privacyId, Pageable pageable) {
        return albumRepository.findAllByTournamentAndPrivacy(tournamentId, privacyId, pageable);
    }

    @Override
    public Album getAlbumById(Long albumId) {
        // Returns null, not an empty Optional, when no album has this id, so callers must check
        // for null.
        return albumRepository.findById(albumId).orElse(null);
    }

    @Override
    public List<AlbumDto> getAlbumsDropDownByTeamId(Long teamId) {
        return albumRepository.findAllByTeamId(teamId);
    }

    @Override
    public List<AlbumDto> getAlbumsDropDownByTournamentId(Long tournamentId) {
        return albumRepository.findAllByTournamentId(tournamentId);
    }

    @Override
    public Optional<Album> getAlbumByTournamentIdAndAlbumId(Long albumId, Long tournamentId) {
        // Arguments go album id first, then tournament id, following this method's parameter order
        // rather than the order in its name.
        return albumRepository.findByIdAndTournamentId(albumId, tournamentId);
    }
}
