package coreservice.global.service;

import coreservice.global.model.Album;
import coreservice.global.model.Media;
import coreservice.team.dto.AlbumDto;

import genericlibrary.lib.generic.OpStatus;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.web.multipart.MultipartFile;

/**
 * Album persistence, media uploads and lookups scoped by team or tournament. The privacyId filter
 * applies only to the paged listings.
 */
public interface AlbumService {
    // SAVE A NEW ALBUM
    Album createAlbum(Album album);

    // ADD MEDIA FILES TO AN ALBUM
    OpStatus<List<Media>> createMedia(MultipartFile[] files, Album album);

    // GET PAGE OF ALBUMS BY TEAM ID
    Page<Album> getAlbumsPageByTeamId(Long teamId, Long privacyId, Pageable pageable);
    // GET PAGE OF ALBUMS BY TOURNAMENT ID
    Page<Album> getAlbumsPageByTournamentId(Long tournamentId, Long privacyId, Pageable pageable);

    // GET ALBUM BY ID
    Album getAlbumById(Long albumId);

    // GET DROPDOWN DATA OF ALBUM BY TEAM ID
    List<AlbumDto> getAlbumsDropDownByTeamId(Long teamId);
    // GET DROPDOWN DATA OF ALBUM BY TOURNAMENT ID
    List<AlbumDto> getAlbumsDropDownByTournamentId(Long tournamentId);

    /**
     * Parameter order is albumId then tournamentId, the reverse of the method name, so callers
     * must pass them in that order.
     */
    Optional<Album> getAlbumByTournamentIdAndAlbumId(Long albumId, Long tournamentId);
}
