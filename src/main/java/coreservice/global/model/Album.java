/*
 * JPA entity for a titled album that holds a set of media, with a privacy id that defaults to the
 * private constant. The Where clause filters rows marked deleted out of the entity queries
 * Hibernate issues for this type. update copies the editable fields and the update audit fields
 * from another instance onto this one.
 */
package coreservice.global.model;

import coreservice.util.Constants;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.Where;

@Entity(name = "albums")
@Where(clause = "deleted=false")
public class Album extends GenericEntity<Album> {

    @Column(nullable = false)
    private String title;

    /**
     * The album_id join column lives on the media table, so each media row points to at most one
     * album.
     */
    @OneToMany
    @JoinColumn(name = "album_id", referencedColumnName = "id")
    private Set<Media> media = new HashSet<>();

    /**
     * A new album starts private unless the all-arguments constructor or the setter supplies
     * another value.
     */
    @Column(nullable = false)
    private Long privacyId = Constants.PRIVATE_ID;


    @Override
    public void update(Album genericEntity) {
        // This replaces the media set reference instead of merging, so the result holds exactly
        // the incoming album's media.
        this.setMedia(genericEntity.getMedia());
        this.setTitle(genericEntity.getTitle());
        this.setPrivacyId(genericEntity.getPrivacyId());

        // Creation audit fields are not copied. Only the update timestamp and author move over.
        this.setUpdatedAt(genericEntity.getUpdatedAt());
        this.setUpdatedBy(genericEntity.getUpdatedBy());
    }

    public String getTitle() {
        return this.title;
    }

    public Set<Media> getMedia() {
        return this.media;
    }

    public Long getPrivacyId() {
        return this.privacyId;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setMedia(final Set<Media> media) {
        this.media = media;
    }

    public void setPrivacyId(final Long privacyId) {
        this.privacyId = privacyId;
    }

    public Album(final String title, final Set<Media> media, final Long privacyId) {
        this.title = title;
        this.media = media;
        this.privacyId = privacyId;
    }

    public Album() {
    }
}
