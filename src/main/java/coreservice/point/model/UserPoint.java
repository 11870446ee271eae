/*
 * Keeps a point balance per user in user_points, one row per user id, which UserPointRepository
 * fetches by that id.
 */
package coreservice.point.model;

import genericlibrary.lib.generic.GenericEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;

@Entity(name = "user_points")
public class UserPoint extends GenericEntity<UserPoint> {
    /**
     * The unique constraint allows at most one balance row per user, so a single-result lookup by
     * userId is enough.
     */
    @Column(nullable = false, unique = true)
    private Long userId;

    @Column(nullable = false)
    private Integer points;

    @Override
    public void update(UserPoint genericEntity) {

    }

    public UserPoint(final Long userId, final Integer points) {
        this.userId = userId;
        this.points = points;
    }

    public UserPoint() {}

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public void setPoints(final Integer points) {
        this.points = points;
    }

    public Long getUserId() {
        return userId;
    }

    public Integer getPoints() {
        return points;
    }
}
