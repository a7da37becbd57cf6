/*
 * One static play count shared app-wide; tests reset it before each run.
 */
package app.ringtones;

/**
 * Counts the sounds played since the last interstitial ad.
 */
public class AdCounter {
    public static int count = 0;
}
