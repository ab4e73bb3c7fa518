package app.media.sound.settings;

/**
 * Settings of a sound; none are kept yet.
 */
public final class SoundSettings {
}
