/*
 * Persisted team entity that holds profile fields and one-to-many links to tasks and albums
 * through the join tables team_tasks and team_albums. update copies the nine editable fields from
 * another Team. updateFromRequest builds that Team from a TeamRequest and then records the acting
 * user. The @Where clause leaves rows with deleted=true out of entity queries.
 */
package coreservice.team.model;

import coreservice.global.model.Album;
import coreservice.team.dto.TeamRequest;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.OneToMany;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Getter
@Setter
@NoArgsConstructor
@Entity(name = "teams")
@Where(clause = "deleted=false")
public class Team extends GenericEntity<Team> {
    @Column(nullable = false)
    private String name;

    private Integer minAge;

    private Integer maxAge;

    private String profilePicture;

    @Column(nullable = false)
    private Long areaId;

    @Column(nullable = false)
    private Long genderId;

    @Column(nullable = false)
    private Long sportId;

    @Column(nullable = false)
    private Long privacyId;

    private String about;

    private Integer maxNumOfPlayers;

    /**
     * The unique constraint on task_id lets a task be linked to at most one team through
     * team_tasks.
     */
    @OneToMany
    @JoinTable(
            name = "team_tasks",
            joinColumns = @JoinColumn(
                    name = "team_id", referencedColumnName = "id"),
            inverseJoinColumns = @JoinColumn(
                    name = "task_id", referencedColumnName = "id", unique = true)
    )
    private Set<Task> tasks = new HashSet<>();

    /**
     * The same unique constraint on album_id ties each album to at most one team through
     * team_albums.
     */
    @OneToMany
    @JoinTable(
            name = "team_albums",
            joinColumns = @JoinColumn(
                    name = "team_id", referencedColumnName = "id"),
            inverseJoinColumns = @JoinColumn(
                    name = "album_id", referencedColumnName = "id", unique = true)
    )
    private Set<Album> albums = new HashSet<>();

    /**
     * Overwrites every editable field, nulls included; profilePicture, tasks and albums are not
     * touched, so an uploaded picture and the collections survive an edit.
     */
    @Override
    public void update(Team genericEntity) {
        this.setName(genericEntity.getName());
        this.setMinAge(genericEntity.getMinAge());
        this.setMaxAge(genericEntity.getMaxAge());
        this.setAreaId(genericEntity.getAreaId());
        this.setGenderId(genericEntity.getGenderId());
        this.setSportId(genericEntity.getSportId());
        this.setPrivacyId(genericEntity.getPrivacyId());
        this.setAbout(genericEntity.getAbout());
        this.setMaxNumOfPlayers(genericEntity.getMaxNumOfPlayers());
    }

    /**
     * Example: a request without about sets about to null, then updatedBy becomes userId; only the
     * in-memory entity changes here.
     */
    public void updateFromRequest(Long userId, TeamRequest request) {
        this.update(request.toTeam());
        this.setUpdatedBy(userId);
    }
}
