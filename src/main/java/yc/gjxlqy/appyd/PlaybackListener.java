/*
 * An empty interface; VideoPlayerView keeps one in its callback field.
 */
package yc.gjxlqy.appyd;

public interface PlaybackListener {}
