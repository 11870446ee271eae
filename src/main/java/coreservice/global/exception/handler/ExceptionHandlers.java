/*
 * Maps exceptions thrown out of Spring controllers to HTTP responses. A point-system failure is
 * logged and handed to OperationStatus, which builds the response from the exception's own
 * response object. A rejected action becomes a 406 whose BasicResponse carries the exception
 * message. Any other runtime exception is logged and answered with a generic 500. Spring picks the
 * handler whose declared exception type is closest to the thrown one, so the RuntimeException
 * handler only takes what the two specific handlers do not match.
 */
package coreservice.global.exception.handler;

import coreservice.global.dto.BasicResponse;
import coreservice.global.exception.ActionNotAcceptableException;
import coreservice.helper.OperationStatus;
import coreservice.integration.pointsystem.exception.PointSystemException;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
@RequiredArgsConstructor
public class ExceptionHandlers {
    private static final Logger log = LoggerFactory.getLogger(ExceptionHandlers.class);

    private final OperationStatus operationStatus;

    @ExceptionHandler(PointSystemException.class)
    public ResponseEntity<?> handlePointSystemException(PointSystemException exception) {
        log.error("[EXCEPTION ] point-system exception:  {}", exception.getMessage());
        return operationStatus.handleCustom(exception.getResponse());
    }

    @ExceptionHandler(ActionNotAcceptableException.class)
    public ResponseEntity<?> handleActionNotAcceptableException(ActionNotAcceptableException exception) {
        // The body repeats the 406 status as its responseCode, so the client sees the same code in
        // the body and the status line.
        var error = new BasicResponse(
                HttpStatus.NOT_ACCEPTABLE.value(),
                exception.getMessage()
        );

        return ResponseEntity.status(HttpStatus.NOT_ACCEPTABLE)
                .body(error);
    }

    @ExceptionHandler(RuntimeException.class)
    public ResponseEntity<BasicResponse> handleException(RuntimeException exception) {
        log.error("[EXCEPTION ] un-caught exception:  {} {}", exception.getMessage(), exception);

        // The client gets only the fixed "Unexpected Error" text, while the exception message
        // stays in the log.
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .body(new BasicResponse(HttpStatus.INTERNAL_SERVER_ERROR.value(), "Unexpected Error"));
    }

}
