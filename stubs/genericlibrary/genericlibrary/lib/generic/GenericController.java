/*
 * Stand-in for the maker's shared library (genericlibrary.lib.generic): the base of the REST controllers.
 */
package genericlibrary.lib.generic;

public abstract class GenericController<T extends GenericEntity<T>> {

    protected final GenericRepository<T> repository;

    protected GenericController(GenericRepository<T> repository) {
        this.repository = repository;
    }
}
