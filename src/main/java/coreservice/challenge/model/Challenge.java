/*
 * JPA entity for one challenge, named challenges and filtered to rows whose deleted flag is false.
 * Type and status are stored as enum names, not ordinals. Two side slots, hostId and coHostId,
 * each with its own rating, describe the opponents, and the service fills them differently for
 * each ChallengeType. updateFromRequest applies an edit request.
 */
package coreservice.challenge.model;

import coreservice.challenge.dto.ChallengeUpdateRequest;
import coreservice.util.DateTimeHelper;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Getter
@Setter
@NoArgsConstructor
@Entity(name = "challenges")
@Where(clause = "deleted=false")
public class Challenge extends GenericEntity<Challenge> {
    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private ChallengeType type;

    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    private ChallengeStatus status;

    @Column(nullable = false)
    private LocalDateTime dateAndTime;

    private Double estimatedCost;

    private Integer minimumPlayers;

    private String about;

    private LocalTime reportingTime;

    private Short minAge;

    private Short maxAge;

    private String location;

    private Long areaId;

    private Long genderId;

    private Long privacyId;

    private Long sportId;

    // user ids for Individual challenges, captains' team player ids for Team and Practice, team ids for Match
    private Long hostId;

    /**
     * Null until someone joins; joinChallenge requires it null, and reopen clears it again.
     */
    private Long coHostId;

    /**
     * Set by processRating when team B rates the host side; for matches processMatchRating sets it
     * directly.
     */
    private Float hostRating;

    private Float coHostRating;

    @Override
    public void update(Challenge genericEntity) {

    }

    /**
     * Every field is overwritten, so an omitted optional field such as about or location is
     * cleared. dateAndTime is parsed unconditionally, unlike reportingTime. updatedBy records the
     * editing user.
     */
    public void updateFromRequest(Long userId, ChallengeUpdateRequest request) {
        this.setDateAndTime(DateTimeHelper.stringToLocalDateTime(request.getDateAndTime()));
        this.setEstimatedCost(request.getEstimatedCost());
        this.setMinimumPlayers(request.getMinimumPlayers());
        this.setAbout(request.getAbout());
        this.setReportingTime(request.getReportingTime() == null ? null : DateTimeHelper.stringToLocalTime(request.getReportingTime()));
        this.setMinAge(request.getMinAge());
        this.setMaxAge(request.getMaxAge());
        this.setLocation(request.getLocation());
        this.setAreaId(request.getAreaId());
        this.setGenderId(request.getGenderId());
        this.setPrivacyId(request.getPrivacyId());
        this.setSportId(request.getSportId());

        this.setUpdatedBy(userId);
    }
}
