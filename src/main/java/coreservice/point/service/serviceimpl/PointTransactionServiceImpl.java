/*
 * Records point transactions and pages through a user's transaction history. persistTransaction
 * builds a PointTransaction from its arguments and stores it through the inherited create method.
 * It catches no exceptions, so failures reach the caller and its transaction. getMyTransactions
 * wraps a paged query in an OpStatus whose status is 0 or -1.
 */
package coreservice.point.service.serviceimpl;

import coreservice.global.dto.PageResponse;
import coreservice.point.model.Action;
import coreservice.point.model.PointTransaction;
import coreservice.point.model.TransactionType;
import coreservice.point.repo.PointTransactionRepository;
import coreservice.point.service.PointTransactionService;

import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.GenericService;
import genericlibrary.lib.generic.OpStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class PointTransactionServiceImpl extends GenericService<PointTransaction> implements PointTransactionService {

    private static final Logger log = LoggerFactory.getLogger(PointTransactionServiceImpl.class);

    @Autowired
    private PointTransactionRepository pointTransactionRepository;

    public PointTransactionServiceImpl(GenericRepository<PointTransaction> repository) {
        super(repository);
    }

    @Override
    public void persistTransaction(Long userId, Action action, Integer amount, TransactionType type) {
        PointTransaction pointTransaction = new PointTransaction();
        pointTransaction.setAction(action);
        pointTransaction.setAmount(amount);
        pointTransaction.setType(type);
        pointTransaction.setUserId(userId);
        create(pointTransaction);
    }

    @Override
    public OpStatus<PageResponse> getMyTransactions(Long userId, Pageable pageable) {
        OpStatus<PageResponse> opStatus = new OpStatus<>();
        try {
            // Only the total page count and the current page's content are returned, so a page
            // past the end gives empty content with status 0.
            Page<PointTransaction> pageResult = pointTransactionRepository.findByUserId(userId, pageable);
            opStatus.setData(new PageResponse(pageResult.getTotalPages(),pageResult.getContent()));
            opStatus.setStatus(0);
        }catch (Exception e){
            log.error("[EXCEPTION] getMyTransactions: {}{}",e,e.getMessage());
            opStatus.setStatus(-1);
        }
        return opStatus;
    }
}
