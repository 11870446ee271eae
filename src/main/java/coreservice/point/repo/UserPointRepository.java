/*
 * Fetches a user's single balance row by user id, or null when none exists.
 */
package coreservice.point.repo;

import coreservice.point.model.UserPoint;

import genericlibrary.lib.generic.GenericRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface UserPointRepository extends GenericRepository<UserPoint> {
    UserPoint findByUserId(Long userId);
}
