/*
 * Pages through the tasks linked to one team through the team_tasks join table, using a native
 * select plus a count query so Spring Data can report page totals.
 */
package coreservice.team.repo;

import coreservice.team.model.Task;

import genericlibrary.lib.generic.GenericRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TaskRepository extends GenericRepository<Task> {

	/**
	 * Must keep the same join and filter as the select below, or the page total will disagree with
	 * the rows returned.
	 */
	String countQuery = "select COUNT(t.id) from tasks t left join team_tasks tt on t.id = tt.task_id where tt.team_id =:teamId";



	@Query(nativeQuery = true, value = "select t.* from tasks t left join team_tasks tt on t.id = tt.task_id where tt.team_id =:teamId",countQuery = countQuery)
	Page<Task> findAllByTeamId(Long teamId, Pageable pageable);

	
}
