/*
 * Spring Data queries over actions: derived lookups by name, service and module, and a native
 * lookup of the action a rule points at.
 */
package coreservice.point.repo;

import coreservice.point.model.Action;

import genericlibrary.lib.generic.GenericRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ActionRepository extends GenericRepository<Action> {
    Action findByNameAndServiceName(String actionName, String serviceName);

    List<Action> findByServiceName(String name);

    /**
     * The subquery yields the rule's action_id; if no rule has that id it yields NULL, nothing
     * matches, and null is returned.
     */
    @Query(
            value =
                    """
                            SELECT a.* FROM actions a
                            WHERE a.id = (SELECT ar.action_id FROM action_rules ar WHERE ar.id = :ruleId)
                            """,
            nativeQuery = true
    )
    Action findByRuleId(Long ruleId);

    boolean existsByNameAndModuleNameAndServiceName(String name, String moduleName, String serviceName);
}
