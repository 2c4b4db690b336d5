/*
 * Checked exception that carries only a message string, with no cause.
 */
package com.dallero.sdk.View.Defined;

public class NoResourceFoundException extends Exception {

    public NoResourceFoundException(String message) {
        super(message);
    }
}
