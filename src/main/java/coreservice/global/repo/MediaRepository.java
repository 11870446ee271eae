/*
 * Repository for media entities that adds nothing beyond the inherited generic operations.
 */
package coreservice.global.repo;

import coreservice.global.model.Media;

import genericlibrary.lib.generic.GenericRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface MediaRepository extends GenericRepository<Media> {

}
