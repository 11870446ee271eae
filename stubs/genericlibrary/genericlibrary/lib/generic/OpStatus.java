/*
 * Stand-in for the maker's shared library (genericlibrary.lib.generic): a status code with its data.
 */
package genericlibrary.lib.generic;

import lombok.Data;

@Data
public class OpStatus<T> {

    private int status;

    private T data;
}
