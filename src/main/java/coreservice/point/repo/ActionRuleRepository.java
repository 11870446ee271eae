/*
 * Spring Data queries over action_rules: a derived lookup of the first rule for an action, and two
 * native queries. These project rules, with their action names, into ActionRuleDto values, one
 * filtered by service and one paged.
 */
package coreservice.point.repo;

import coreservice.point.dto.ActionRuleDto;
import coreservice.point.model.Action;
import coreservice.point.model.ActionRule;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ActionRuleRepository extends GenericRepository<ActionRule> {
    ActionRule findFirstByAction(Action action);

    /**
     * Native SQL bypasses the entity's Where filter, hence the explicit ar.deleted test; the
     * service-name predicate on the joined table also drops rules without an action.
     */
    @Query(
            value =
                    """
                            SELECT ar.id AS ruleId, ar.amount AS amount, ar.type AS type, a.name AS actionName
                            FROM action_rules ar
                            LEFT JOIN actions a ON a.id = ar.action_id
                            WHERE a.service_name = :serviceName AND ar.deleted = false
                            """,
            nativeQuery = true
    )
    List<ActionRuleDto> findByServiceName(String serviceName);

    /**
     * The left join keeps rules with no action, giving them a null actionName.
     */
    @Query(
            value =
                    """
                            SELECT ar.id AS ruleId, ar.amount AS amount, ar.type AS type, a.name AS actionName
                            FROM action_rules ar
                            LEFT JOIN actions a ON a.id = ar.action_id
                            WHERE ar.deleted = false
                            """,
            nativeQuery = true
    )
    Page<ActionRuleDto> findAllCustom(Pageable pageable);
}
