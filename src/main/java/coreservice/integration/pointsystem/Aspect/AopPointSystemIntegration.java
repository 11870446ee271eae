/*
 * Awards points for successful team operations. After any method of TeamService that is annotated
 * @Transactional returns, it checks the returned value for success. An Integer counts as success
 * only when it is 0, and an OpStatus only when its status is 0; any other return type, or null,
 * always passes. It then looks up the action rule whose action name equals the method name and
 * reads the user id from the "id" request header. With both present, it fires the rule through
 * ActionRuleIntegrationService, and a non-zero result is thrown as PointSystemException.
 */
package coreservice.integration.pointsystem.Aspect;

import coreservice.integration.pointsystem.exception.PointSystemException;
import coreservice.integration.pointsystem.service.ActionRuleIntegrationService;
import coreservice.point.dto.ActionNotAllowedResponse;
import coreservice.point.dto.ActionRuleDto;

import genericlibrary.lib.generic.OpStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class AopPointSystemIntegration implements Ordered {

    private static final Logger log = LoggerFactory.getLogger(AopPointSystemIntegration.class);
    /**
     * Returned by getOrder; among ordered aspects, a lower value runs with higher precedence.
     */
    private final short order = 2;
    @Value("${spring.application.name}")
    String serviceName;
    @Autowired
    private ActionRuleIntegrationService actionRuleIntegrationService;


    @Pointcut("execution(* coreservice.team.service.TeamService.*(..))")
    public void servicesMethod() {
    }

    @Pointcut("@annotation(org.springframework.transaction.annotation.Transactional)")
    public void transactionalMethod() {
    }

    @Pointcut("transactionalMethod() && servicesMethod()")
    public void pointCut() {
    }

    @AfterReturning(value = "pointCut()", returning = "result")
    public void callPointSystemAfter(JoinPoint joinPoint, Object result) throws PointSystemException {
        // Results that are neither Integer nor OpStatus, including null, fall through both
        // branches and still trigger the rule lookup.
        if (result instanceof Integer returnValue) {
            if (!returnValue.equals(0)) return;
        } else if (result instanceof OpStatus<?> opStatus) {
            if (opStatus.getStatus() != 0) return;
        }

        String methodName = joinPoint.getSignature().getName();
        // Matching is by bare method name, so overloads of one name share a rule.
        ActionRuleDto rule = getActionRule(methodName);
        // Methods without a configured rule are ignored silently.
        if (rule == null) return;

        Long userId = getUserIdFromRequestHeader();
        // Without an "id" header no user can be credited, so nothing is fired.
        if (userId == null) return;

        log.info("->>>>>>>>>>>>>>>> CALLING BEFORE COMMIT METHOD");
        OpStatus<ActionNotAllowedResponse> status = actionRuleIntegrationService.firePointActionRule(userId, rule);
        if (status.getStatus() != 0) {
            throw new PointSystemException(status);
        }
    }

    /**
     * Scans the cached rule list on every call; if several rules share a name, the first one in
     * list order wins.
     */
    private ActionRuleDto getActionRule(String name) {
        List<ActionRuleDto> rules = actionRuleIntegrationService.getActionRules();
        return rules.stream()
                .filter(a -> a.getActionName().equals(name))
                .findFirst()
                .orElse(null);
    }

    private Long getUserIdFromRequestHeader() {
        // Outside a servlet request there are no request attributes, so this returns null and the
        // advice does nothing.
        if (RequestContextHolder.getRequestAttributes() == null) return null;
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String id = request.getHeader("id");
        if (id == null) return null;
        // A non-numeric header makes Long.valueOf throw NumberFormatException, which propagates
        // out of the advice to the caller.
        return Long.valueOf(id);
    }

    @Override
    public int getOrder() {
        return order;
    }
}
