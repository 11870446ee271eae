/*
 * Declares creating an empty balance for a user, fetching one, and reading a user's points.
 */
package coreservice.point.service;

import coreservice.point.model.UserPoint;

import genericlibrary.lib.generic.OpStatus;

public interface UserPointService {
    UserPoint createNewEmptyUserPoints(Long userId);

    UserPoint getUserPointByUserId(Long targetUserId);

    OpStatus<Integer> getMyPoints(Long userId);
}
