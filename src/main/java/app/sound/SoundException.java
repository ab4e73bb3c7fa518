package app.sound;

/**
 * Signals an exception related to sound objects.
 */
public final class SoundException extends Exception {
}
