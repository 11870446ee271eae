/*
 * Stand-in for the maker's shared library (genericlibrary.lib.generic): a JPA repository over Long ids.
 */
package genericlibrary.lib.generic;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface GenericRepository<T extends GenericEntity<T>> extends JpaRepository<T, Long> {
}
