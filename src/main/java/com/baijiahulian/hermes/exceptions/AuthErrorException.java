package com.baijiahulian.hermes.exceptions;

/**
 * Thrown when a call needs a logged-in IM user and there is none.
 */
public class AuthErrorException extends Exception {

    public AuthErrorException(String message) {
        super(message);
    }
}
