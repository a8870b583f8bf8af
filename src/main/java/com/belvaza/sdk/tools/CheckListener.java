/*
 * Every method is an empty default, so an implementer overrides only the pair it uses, and the
 * others do nothing when called.
 */
package com.belvaza.sdk.tools;

/**
 * Periodic checks that follow the app's foreground state: AntiAddictionTimer uses the timer pair,
 * OrderCheckManager the check pair.
 */
public interface CheckListener {
    default void startTimer(long delayMs) {
    }

    default void stopTimer() {
    }

    default void startCheck(long delayMs) {
    }

    default void onBackground() {
    }
}
