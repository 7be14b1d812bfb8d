/*
 * With one abstract method, it can be supplied as a lambda.
 */
package us.selnotix.proangler.application;

/**
 * Called once when an asynchronous step is over; object is that step's result (may be null).
 */
public interface PACompletionHandler {
    void didFinish(Object object);
}
