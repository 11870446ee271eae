/*
 * Reads and creates per-user point balance records through UserPointRepository. getMyPoints treats
 * a user without a record as having zero points. createNewEmptyUserPoints stores a record that
 * starts at 0 for a first-time user.
 */
package coreservice.point.service.serviceimpl;

import coreservice.point.model.UserPoint;
import coreservice.point.repo.UserPointRepository;
import coreservice.point.service.UserPointService;

import genericlibrary.lib.generic.OpStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserPointServiceImpl implements UserPointService {

    private static final Logger log = LoggerFactory.getLogger(UserPointServiceImpl.class);

    @Autowired
    private UserPointRepository userPointRepository;

    @Override
    public UserPoint createNewEmptyUserPoints(Long userId){
        UserPoint userPoint = new UserPoint();
        userPoint.setUserId(userId);
        userPoint.setPoints(0);
        // Returns the instance the repository saved, and fireActionRule then changes its points.
        return userPointRepository.save(userPoint);
    }

    @Override
    public UserPoint getUserPointByUserId(Long userId) {
        return userPointRepository.findByUserId(userId);
    }

    @Override
    public OpStatus<Integer> getMyPoints(Long userId){
        OpStatus<Integer> opStatus = new OpStatus<>();
        try {
            UserPoint userPoints = getUserPointByUserId(userId);
            // A missing record reports 0 points with status 0 rather than an error.
            if(userPoints == null) opStatus.setData(0);
            else opStatus.setData(userPoints.getPoints());
            opStatus.setStatus(0);
        }catch (Exception e){
            log.error("[EXCEPTION] getMyPoints: {}{}",e,e.getMessage());
            opStatus.setStatus(-1);
        }
        return opStatus;
    }
}
