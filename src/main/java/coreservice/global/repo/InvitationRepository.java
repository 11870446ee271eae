/*
 * Repository for invitations whose derived query reports whether an invitation with the given
 * target, user and module already exists.
 */
package coreservice.global.repo;

import coreservice.global.model.Invitation;
import coreservice.global.model.ModuleType;

import genericlibrary.lib.generic.GenericRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface InvitationRepository extends GenericRepository<Invitation> {
    boolean existsByTargetIdAndUserIdAndModule(Long targetId, Long userId, ModuleType module);


}
