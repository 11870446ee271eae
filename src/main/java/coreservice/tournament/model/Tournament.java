/*
 * Persists a tournament as a soft-deletable entity holding its schedule, capacity, fee settings
 * and reference ids for privacy, area, sport and organizer, plus join-table links to its
 * challenges and albums. Instances are filled either from another Tournament through update or
 * from an incoming TournamentRequest through updateFromRequest. createValidate checks the fee
 * details before creation.
 */
package coreservice.tournament.model;

import coreservice.challenge.model.Challenge;
import coreservice.global.model.Album;
import coreservice.tournament.dto.TournamentRequest;
import coreservice.util.DateTimeHelper;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.OneToMany;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity(name = "tournaments")
@Where(clause = "deleted=false")
public class Tournament extends GenericEntity<Tournament> {
    @Column(nullable = false)
    private String name;

    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private TournamentType type;

    @Column(nullable = false)
    private LocalDateTime startingDate;

    @Column(nullable = false)
    private LocalDateTime finishingDate;

    @Column(nullable = false)
    private String location;

    @Column(nullable = false)
    private Integer maxNumberOfTeams;

    @Column(nullable = false)
    private Integer minimumPlayersPerTeam;

    /**
     * Nullable at the column level; createValidate requires it, along with entryFee, only when
     * type is Paid.
     */
    @Enumerated(EnumType.STRING)
    private PaymentType paymentType;

    private Double entryFee;

    private String rulesAndRegulation;

    @Column(nullable = false)
    private Long privacyId;

    @Column(nullable = false)
    private Long areaId;

    @Column(nullable = false)
    private Long sportId;

    @Column(nullable = false)
    private Long organizedBy;

    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private OrganizerType organizerType;

    private String profilePicture;

    /**
     * Links through the tournament_matches table; the unique challenge_id column lets a challenge
     * appear under at most one tournament.
     */
    @OneToMany
    @JoinTable(
            name = "tournament_matches",
            joinColumns = @JoinColumn(
                    name = "tournament_id", referencedColumnName = "id"),
            inverseJoinColumns = @JoinColumn(
                    name = "challenge_id", referencedColumnName = "id", unique = true)
    )
    private Set<Challenge> challenges = new HashSet<>();

    /**
     * Uses the same join-table scheme as challenges, so each album row is tied to at most one
     * tournament.
     */
    @OneToMany
    @JoinTable(
            name = "tournament_albums",
            joinColumns = @JoinColumn(
                    name = "tournament_id", referencedColumnName = "id"),
            inverseJoinColumns = @JoinColumn(
                    name = "album_id", referencedColumnName = "id", unique = true)
    )
    private Set<Album> albums = new HashSet<>();

    /**
     * Copies the schedule, capacity, entry fee, rules and reference ids from the given entity.
     * Payment type, profile picture and both collections stay as they are.
     */
    @Override
    public void update(Tournament genericEntity) {
        this.setName(genericEntity.getName());
        this.setType(genericEntity.getType());
        this.setStartingDate(genericEntity.getStartingDate());
        this.setFinishingDate(genericEntity.getFinishingDate());
        this.setLocation(genericEntity.getLocation());
        this.setMaxNumberOfTeams(genericEntity.getMaxNumberOfTeams());
        this.setMinimumPlayersPerTeam(genericEntity.getMinimumPlayersPerTeam());
        this.setEntryFee(genericEntity.getEntryFee());
        this.setRulesAndRegulation(genericEntity.getRulesAndRegulation());
        this.setPrivacyId(genericEntity.getPrivacyId());
        this.setAreaId(genericEntity.getAreaId());
        this.setSportId(genericEntity.getSportId());
        this.setOrganizedBy(this.getOrganizedBy());
        this.setOrganizerType(this.getOrganizerType());
    }

    /**
     * Maps a request onto this entity, parsing the two date strings into LocalDateTime and
     * recording userId as the updater. Organizer fields, profile picture and the collections are
     * left unchanged.
     */
    public void updateFromRequest(Long userId, TournamentRequest request) {
        this.setName(request.getName());
        this.setType(request.getType());
        this.setStartingDate(DateTimeHelper.stringToLocalDateTime(request.getStartingDate()));
        this.setFinishingDate(DateTimeHelper.stringToLocalDateTime(request.getFinishingDate()));
        this.setLocation(request.getLocation());
        this.setMaxNumberOfTeams(request.getMaxNumberOfTeams());
        this.setMinimumPlayersPerTeam(request.getMinimumPlayersPerTeam());
        this.setEntryFee(request.getEntryFee());
        this.setPaymentType(request.getPaymentType());
        this.setRulesAndRegulation(request.getRulesAndRegulations());
        this.setPrivacyId(request.getPrivacyId());
        this.setAreaId(request.getAreaId());
        this.setSportId(request.getSportId());

        this.setUpdatedBy(userId);
    }

    // Paid tournaments need both a payment type and an entry fee; -25 signals missing payment details
    public int createValidate() {
        // Type must be non-null here, since equals is called on it. Example: a Paid tournament
        // with paymentType set but entryFee null returns -25, while a Free one returns 0 whatever
        // its fee fields hold.
        if (this.getType().equals(TournamentType.Paid)) {
            if (this.getPaymentType() == null)
                return -25;

            if (this.getEntryFee() == null)
                return -25;
        }

        return 0;
    }
}
