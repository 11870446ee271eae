/*
 * JPA entity for one stored media file, described by a name, base name and extension, all of them
 * non-null columns. Unlike Album and Invitation it has no deleted=false filter. Its link to an
 * album is the album_id column, which is managed from Album's media set.
 */
package coreservice.global.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;

@Entity
public class Media extends GenericEntity<Media> {

    @Column(nullable = false)
    private String name;

    @Column(nullable = false)
    private String baseName;

    @Column(nullable = false)
    private String extension;

    @Override
    public void update(Media genericEntity) {
        setName(genericEntity.getName());
        setExtension(genericEntity.getExtension());
        setBaseName(genericEntity.getBaseName());
    }

    public String getName() {
        return this.name;
    }

    public String getBaseName() {
        return this.baseName;
    }

    public String getExtension() {
        return this.extension;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setBaseName(final String baseName) {
        this.baseName = baseName;
    }

    public void setExtension(final String extension) {
        this.extension = extension;
    }

    public Media(final String name, final String baseName, final String extension) {
        this.name = name;
        this.baseName = baseName;
        this.extension = extension;
    }

    public Media() {
    }
}
