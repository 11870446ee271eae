/*
 * Stand-in for the maker's shared library (genericlibrary.lib.generic): a service over one repository.
 */
package genericlibrary.lib.generic;

public abstract class GenericService<T extends GenericEntity<T>> {

    protected final GenericRepository<T> repository;

    protected GenericService(GenericRepository<T> repository) {
        this.repository = repository;
    }

    public T create(T entity) {
        return repository.save(entity);
    }
}
