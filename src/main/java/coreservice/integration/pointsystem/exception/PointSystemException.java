/*
 * Unchecked exception that carries the failed point-system OpStatus; its message is the status's
 * toString, and getResponse returns the status.
 */
package coreservice.integration.pointsystem.exception;

import genericlibrary.lib.generic.OpStatus;

public class PointSystemException extends RuntimeException {

    private final OpStatus opStatus;

    public PointSystemException(OpStatus opStatus) {
        super(opStatus.toString());
        this.opStatus = opStatus;
    }

    public OpStatus getResponse() {
        return opStatus;
    }

}
