/*
 * Pages a user's point transactions; the Pageable supplies page number, size and sort, and the
 * returned Page carries the total count.
 */
package coreservice.point.repo;

import coreservice.point.model.PointTransaction;

import genericlibrary.lib.generic.GenericRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

@Repository
public interface PointTransactionRepository extends GenericRepository<PointTransaction> {
    Page<PointTransaction> findByUserId(Long userId, Pageable pageable);
}
