/*
 * Validates and fires actions that earn or spend a user's points, and registers the actions each
 * service declares. fireActionRule runs doActionValidation to find the action for a rule id, its
 * rule and the user's balance. isValidTransaction then rejects bad requests, an empty balance
 * record is created for a first-time user, and doTransaction records a point transaction and
 * changes the balance by the rule amount. Public methods report an int or OpStatus status: 0 on
 * success, -1 on an exception or missing rule data, -3 when an entity is not found, and -36 when
 * validation does not allow the action.
 */
package coreservice.point.service.serviceimpl;

import coreservice.point.dto.ActionDto;
import coreservice.point.dto.ActionNotAllowedResponse;
import coreservice.point.dto.ActionValidationResponse;
import coreservice.point.model.Action;
import coreservice.point.model.ActionRule;
import coreservice.point.model.ActionType;
import coreservice.point.model.TransactionType;
import coreservice.point.model.UserPoint;
import coreservice.point.repo.ActionRepository;
import coreservice.point.repo.ActionRuleRepository;
import coreservice.point.service.ActionService;
import coreservice.point.service.PointTransactionService;

import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.GenericService;
import genericlibrary.lib.generic.OpStatus;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class ActionServiceImpl extends GenericService<Action> implements ActionService {

    private static final Logger log = LoggerFactory.getLogger(ActionServiceImpl.class);

    @Autowired
    private ActionRepository actionRepository;
    @Autowired
    private ActionRuleRepository actionRuleRepository;
    @Autowired
    private UserPointServiceImpl userPointService;
    @Autowired
    private PointTransactionService pointTransactionService;

    public ActionServiceImpl(GenericRepository<Action> repository) {
        super(repository);
    }


    @Override
    public Action getActionById(Long actionId) {
        // Yields null rather than throwing when no action has this id.
        return actionRepository.findById(actionId).orElse(null);
    }

    /**
     * Used only by registerServiceActions, to compare the stored actions with a newly declared
     * list.
     */
    private List<Action> getAllActionsByServiceName(String serviceName) {
        return actionRepository.findByServiceName(serviceName);
    }

    /**
     * Only reports the validation result, and any exception becomes status -1 with no data.
     */
    @Transactional(readOnly = true)
    @Override
    public OpStatus<ActionValidationResponse> validateAction(Long userId, ActionDto request)  {
        OpStatus<ActionValidationResponse> opStatus = new OpStatus<>();
        try{
            ActionValidationResponse result  = doActionValidation(userId, request);
            opStatus.setData(result);
            opStatus.setStatus(0);
        }catch(Exception e){
            log.error("[EXCEPTION] validateAction: {},{}",e,e.getMessage());
            opStatus.setStatus(-1);
        }
        return opStatus;
    }

    /**
     * Decides whether the user may run the action tied to request.ruleId(). A missing action or
     * missing rule counts as allowed but carries no type or amount, which isValidTransaction later
     * turns into -1. A debit (TransactionType.DB) is not allowed when the user has no balance
     * record and the amount is positive, or when the balance is below the amount. For example, a
     * balance of 30 and a debit rule of 50 give allowed=false with the record and the amount
     * attached.
     */
    public ActionValidationResponse doActionValidation(Long userId, ActionDto request) {
        Action action = actionRepository.findByRuleId(request.ruleId());
        if (action == null)
            return new ActionValidationResponse(true, null, null, null, null); // no rules then a success as no action

        ActionRule actionRule = actionRuleRepository.findFirstByAction(action);

        if (actionRule == null)
            return new ActionValidationResponse(true, action, null, null, null);// no rules then a success as no action

        // check user point_balance
        UserPoint userPoints = userPointService.getUserPointByUserId(userId);
        // A missing balance record is treated as zero points, so only a positive debit fails here.
        if (userPoints == null && actionRule.getType().equals(TransactionType.DB) && actionRule.getAmount().intValue() > 0)// point_balance is 0
            return new ActionValidationResponse(false, action, null, actionRule.getType(), actionRule.getAmount()); // will not have enough balance :false

        if (actionRule.getType().equals(TransactionType.DB) && userPoints.getPoints().intValue() < actionRule.getAmount().intValue())// have enough point_balance ?
            return new ActionValidationResponse(false, action, userPoints, actionRule.getType(), actionRule.getAmount());// will not have enough balance :false

        // Any rule that is not a debit reaches this line as allowed, and userPoints may still be
        // null.
        return new ActionValidationResponse(true, action, userPoints, actionRule.getType(), actionRule.getAmount());
    }


    @Transactional
    @Override
    public OpStatus<ActionNotAllowedResponse> fireActionRule(ActionDto request) {
        OpStatus<ActionNotAllowedResponse> opStatus = new OpStatus<>();
        try{
            // validate the action is allowed
            ActionValidationResponse response = doActionValidation(request.userId(), request);
            // On a rejection, the status is the isValidTransaction code (-36 or -1). The data
            // carries the current balance, which is 0 when the user has no record, and the rule
            // amount, which may be null.
            int isValid = isValidTransaction(response);
            if( isValid != 0){
                opStatus.setStatus(isValid);
                Integer curPoint;
                if(response.userPoint() == null) curPoint = 0;
                else curPoint = response.userPoint().getPoints();
                opStatus.setData(new ActionNotAllowedResponse(curPoint,response.amount()));
                return  opStatus;
            }
            // create new wallet if user never been rewarded before, else update the existing
            UserPoint userPoint ;
            if (response.userPoint() == null) {
                // A first-time user gets a zero balance record before the points change. A debit
                // cannot get here without a record, because validation disallows a positive debit
                // in that case and isValidTransaction rejects amounts below 1.
                userPoint = userPointService.createNewEmptyUserPoints(request.userId());
            } else {
                userPoint = response.userPoint();
            }
            //update balance
            int result = doTransaction(userPoint, request, response);
            opStatus.setStatus(result);
            return opStatus;
        }catch (Exception e){
            log.error("[EXCEPTION] fireActionRule: {},{}",e,e.getMessage());
            // The transaction is marked for rollback so that a balance record created or points
            // changed before the exception are not committed, while the method still returns
            // normally with -1.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    /* records the transaction and debits or credits the user's points */
    @Transactional(propagation = Propagation.REQUIRED)
    private int doTransaction(UserPoint userPoint, ActionDto request, ActionValidationResponse validationResponse) {
        // Repeats the isValidTransaction check, so a rejected validation result gives back the
        // same non-zero code and changes nothing.
        int isValid = isValidTransaction(validationResponse);
        if(isValid != 0) return isValid;

        // Both branches record the transaction with the positive rule amount and its type, and
        // only the sign applied to the balance differs. For example, a balance of 100 becomes 70
        // after a debit of 30, or 130 after a credit of 30.
        Integer curPoints = userPoint.getPoints();
        if (validationResponse.type().equals(TransactionType.DB)) {
            pointTransactionService.persistTransaction(request.userId(), validationResponse.action(), validationResponse.amount(), validationResponse.type());
            userPoint.setPoints(curPoints - validationResponse.amount());
        } else {
            pointTransactionService.persistTransaction(request.userId(), validationResponse.action(), validationResponse.amount(), validationResponse.type());
            userPoint.setPoints(curPoints + validationResponse.amount());
        }
        return 0;
    }

    /**
     * Checks are made in order: -36 when the result is not allowed, then -1 when the action, type
     * or amount is missing or the amount is below 1, otherwise 0.
     */
    private int isValidTransaction(ActionValidationResponse validationResponse){
        if (!validationResponse.allowed())
            return -36;
        else if (validationResponse.action() == null || validationResponse.type() == null || validationResponse.amount() == null || validationResponse.amount() < 1) {
            log.error("[fireActionRule] ERROR: NO RULE TO BE FIRED");
            return -1;
        }
        return 0;
    }



    @Override
    public OpStatus<Action> createAction(Long userId, Action toAction) {
        OpStatus<Action> opStatus = new OpStatus<>();
        try {
            // Both audit ids come from userId, and the rest of the action is saved as the caller
            // built it.
            toAction.setCreatedBy(userId);
            toAction.setUpdatedBy(userId);
            Action savedAction = actionRepository.save(toAction);
            opStatus.setStatus(0);
            opStatus.setData(savedAction);
        }catch (Exception e){
            log.error("[EXCEPTION] createAction:{},{}",e, e.getMessage());
            opStatus.setStatus(-1);
        }
        return opStatus;
    }

    @Override
    public int removeAction(Long userId, Long actionId) {
        try {
            // Returns -3 for an unknown id, -1 on an exception and 0 after the delete.
            Action action = actionRepository.findById(actionId).orElse(null);
            if(action == null) return -3;
            action.setUpdatedBy(userId);
            action.setUpdatedAt(LocalDateTime.now());
            actionRepository.delete(action);
        }catch(Exception e){
            log.error("[EXCEPTION] removeAction: {},{}",e,e.getMessage());
            return -1;
        }
        return 0;
    }

    /*
    *
    * registers the actions of a service, grouped by module name;
    * stored actions of a module that are no longer listed are marked deleted
    * */
    @Transactional
    @Override
    public int registerServiceActions(String serviceName, Map<String, List<String>> serviceActions) {
        try {
            // Every stored action of the service is loaded once, and the loop below filters them
            // per module.
            List<Action> oldServiceActions = getAllActionsByServiceName(serviceName);
            for (String moduleName : serviceActions.keySet()) {

                // Stored actions of this module whose name is missing from the new list are
                // flagged deleted, and modules that are not keys of the map are left alone. For
                // example, stored login and logout with the list [login] marks logout deleted.
                oldServiceActions.stream()
                        .filter(action -> action.getModuleName().equals(moduleName))
                        .forEach(action -> {
                            if (!serviceActions.get(moduleName).contains(action.getName()))
                                action.setDeleted(true);
                        });

                // add new actions if missed in the database
                for (String actionName : serviceActions.get(moduleName)) {
                    // Existence is checked in the database by name, module and service, so stored
                    // names are skipped and only new names are saved, with type ActionType.System.
                    if (!actionRepository.existsByNameAndModuleNameAndServiceName(actionName, moduleName, serviceName)) {
                        Action action = new Action();
                        action.setName(actionName);
                        action.setModuleName(moduleName);
                        action.setServiceName(serviceName);
                        action.setType(ActionType.System);
                        actionRepository.save(action);
                    }
                }
            }
        }catch(Exception e){
            log.error("[EXCEPTION] registerServiceActions: {},{}",e,e.getMessage());
            // Rolling back also undoes the deleted flags and any actions saved earlier in the loop
            // before -1 is returned.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return -1;
        }
        return 0;
    }
}
