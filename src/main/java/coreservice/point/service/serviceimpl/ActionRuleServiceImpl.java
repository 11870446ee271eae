/*
 * Manages the rules attached to actions and wraps repository calls in OpStatus results. The status
 * is 0 on success, -1 when an exception is caught and -3 when the referenced action or rule is not
 * found. Creating a rule looks up its action, marks any existing rule for that action deleted and
 * saves the new one, all in one transaction. The queries return DTO lists, or a PageResponse made
 * of the total page count and the page content.
 */
package coreservice.point.service.serviceimpl;

import coreservice.global.dto.PageResponse;
import coreservice.point.dto.ActionRuleDto;
import coreservice.point.model.Action;
import coreservice.point.model.ActionRule;
import coreservice.point.repo.ActionRepository;
import coreservice.point.repo.ActionRuleRepository;
import coreservice.point.service.ActionRuleService;

import genericlibrary.lib.generic.GenericRepository;
import genericlibrary.lib.generic.GenericService;
import genericlibrary.lib.generic.OpStatus;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ActionRuleServiceImpl extends GenericService<ActionRule> implements ActionRuleService {

    private static final Logger log = LoggerFactory.getLogger(ActionRuleServiceImpl.class);

    @Autowired
    private ActionRuleRepository actionRuleRepository;
    @Autowired
    private ActionRepository actionRepository;


    /**
     * The generic repository goes to the parent class for the inherited generic operations, while
     * the two injected repositories serve the custom queries below.
     */
    public ActionRuleServiceImpl(GenericRepository<ActionRule> repository) {
        super(repository);
    }

    @Override
    public ActionRule getRuleByAction(Action action) {
        return actionRuleRepository.findFirstByAction(action);
    }

    @Override
    public OpStatus<List<ActionRuleDto>> getActionsRulesByServiceName(String serviceName){
        OpStatus<List<ActionRuleDto>> opStatus = new OpStatus<>();
        try {
            // Data is set before the status, so a failing query leaves the data unset and only the
            // status -1 is returned.
            opStatus.setData(actionRuleRepository.findByServiceName(serviceName));
            opStatus.setStatus(0);
            return opStatus;
        }catch(Exception e){
            log.error("[EXCEPTION] getActionsRulesByServiceName:{},{}",e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Transactional
    @Override
    public OpStatus<ActionRule> createActionRule(Long userId, Long actionId, ActionRule actionRule){
        OpStatus<ActionRule> opStatus = new OpStatus<>();
        try{
            // An unknown actionId ends with status -3 before anything is changed or saved.
            Action action = actionRepository.findById(actionId).orElse(null);
            if(action == null){
                opStatus.setStatus(-3);
                return opStatus;
            }
            // The previous rule for this action is flagged deleted instead of being removed, so
            // its record is kept, and no separate save call is made for it.
            ActionRule oldRule = actionRuleRepository.findFirstByAction(action);
            if(oldRule != null){
                oldRule.setDeleted(true);// soft delete->keep the old record
            }
            // The action and both audit user ids come from the arguments and override whatever the
            // caller put in the incoming rule.
            actionRule.setAction(action);
            actionRule.setCreatedBy(userId);
            actionRule.setUpdatedBy(userId);
            ActionRule savedActionRule = actionRuleRepository.save(actionRule);
            opStatus.setStatus(0);
            opStatus.setData(savedActionRule);
            return opStatus;
        }catch(Exception e){
            log.error("[EXCEPTION] createActionRule:{},{}",e, e.getMessage());
            opStatus.setStatus(-1);
            return opStatus;
        }
    }

    @Override
    public int removeActionRule(Long userId, Long actionRuleId) {
        try{
            // Returns a plain status code rather than an OpStatus: -3 when no rule has this id, -1
            // on an exception and 0 after the delete.
            ActionRule actionRule = actionRuleRepository.findById(actionRuleId).orElse(null);
            if(actionRule == null){
                return -3;
            }
            actionRule.setUpdatedBy(userId);
            actionRule.setUpdatedAt(LocalDateTime.now());
            actionRuleRepository.delete(actionRule);
        }catch(Exception e){
            log.error("[EXCEPTION] removeActionRule: {},{}",e,e.getMessage());
            return -1;
        }
        return 0;
    }


    @Override
    public OpStatus<PageResponse> getAllActionsRules(Pageable pageable){
        OpStatus<PageResponse> opStatus = new OpStatus<>();
        try {
            // findAllCustom yields DTOs directly, and the response keeps only the total page count
            // and the current page's content.
            Page<ActionRuleDto> pageResult = actionRuleRepository.findAllCustom(pageable);
            opStatus.setData(new PageResponse(pageResult.getTotalPages(),pageResult.getContent()));
            opStatus.setStatus(0);
        }catch (Exception e){
            log.error("[EXCEPTION] getAllActionsRules: {},{}",e,e.getMessage());
            opStatus.setStatus(-1);
        }
        return opStatus;
    }
}
