/*
 * Global on/off switches, both true by default; GameImage checks useBitmapResources.
 */
package app.loader;

public final class FeatureFlags {
    public static boolean musicEnabled = true;
    public static boolean useBitmapResources = true;
}
