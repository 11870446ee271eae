/*
 * Unchecked exception for rejected actions, which ExceptionHandlers turns into a 406 response
 * carrying its message.
 */
package coreservice.global.exception;

/**
 * see http = 406; same as {@code HttpStatus.NOT_ACCEPTABLE}
 */
public class ActionNotAcceptableException extends RuntimeException {
    public ActionNotAcceptableException(String message) {
        super(message);
    }

    public ActionNotAcceptableException(String message, Throwable cause) {
        super(message, cause);
    }

}
