package app.audio;

/**
 * Life state of a registered player.
 */
public enum PlayState {
    Stop, Playing, Destroyed
}
