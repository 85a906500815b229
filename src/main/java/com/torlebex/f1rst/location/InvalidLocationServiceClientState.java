/*
 * Unchecked exception thrown when callers register or unregister location callbacks incorrectly.
 */
package com.torlebex.f1rst.location;

public final class InvalidLocationServiceClientState extends RuntimeException{
    public InvalidLocationServiceClientState(final String message){
        super(message);
    }
}
