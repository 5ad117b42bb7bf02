/*
 * Unchecked exception carrying only a message, for rejecting bad input.
 */
package com.ca.cdd.plugins.axa.exceptions;

public class InvalidInputException extends RuntimeException {
    public InvalidInputException(String message) {
        super(message);
    }
}
