package de.selvavex.app.interfaces;

/**
 * Common type of all server replies, so one request class and one listener can carry any of
 * them.
 */
public interface JSON {
}
