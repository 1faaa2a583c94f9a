/*
 * Stores app counters, one-way flags and two settings in a single libGDX Preferences store,
 * reached through the lazily created shared instance. Each write method flushes at once, so a
 * value survives even if the app stops right after. Getters supply a default when a key was never
 * written.
 */
package com.drabelia.videofaceblender;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * A class for keeping track of local values, such as installation
 * time, save counts and settings.
 */

public class LocalStats {

    private static final String TAG = MainApp.class.getSimpleName();

    /**
     * Created on the first getInstance() call; the method is synchronized, so concurrent first
     * calls still create just one.
     */
    static LocalStats instance;
    Preferences prefs;

    /**
     * Preference keys; each getter and setter pair must use the same key string.
     */
    static String installationTime = "installationtime";
    static String videoSaves = "videosaves";
    static String photoSaves = "photosaves";
    static String ratingRequestAccepted = "ratingrequestaccepted";
    static String videoWarpRequestAccepted = "videowarprequestaccepted";
    static String twitterRequestAccepted = "twitterrequestaccepted";
    static String instagramRequestAccepted = "instagramrequestaccepted";
    static String developerMode = "developermode";
    static String resolution = "resolution";
    static String quality = "quality";

    /**
     * Requires Gdx.app to exist before the first getInstance() call.
     */
    private LocalStats() {
        prefs = Gdx.app.getPreferences("VideoFaceBlenderLocalStats");
    }

    public static synchronized LocalStats getInstance() {
        if (instance == null) {
            instance = new LocalStats();
        }
        return instance;
    }

    /**
     * A stored 0 means unset: the first call records the current time in milliseconds and flushes,
     * and later calls return that same value.
     */
    public long getInstallationTime() {
        long instTime = prefs.getLong(installationTime, 0L);
        if (instTime == 0L) {
            instTime = System.currentTimeMillis();
            prefs.putLong(installationTime, instTime);
            prefs.flush();
            Gdx.app.debug(TAG, "New installation time set: " + instTime);
        } else {
            Gdx.app.debug(TAG, "Found installation time: " + instTime);
        }
        return instTime;
    }

    /**
     * Counts up from 0 when no value is stored; for example a stored 3 becomes 4.
     */
    public void submitVideoSave() {
        int saves = prefs.getInteger(videoSaves, 0);
        saves++;
        prefs.putInteger(videoSaves, saves);
        prefs.flush();
    }

    public int getNumVideoSaves() {
        return prefs.getInteger(videoSaves, 0);
    }

    public void submitPhotoSave() {
        int saves = prefs.getInteger(photoSaves, 0);
        saves++;
        prefs.putInteger(photoSaves, saves);
        prefs.flush();
    }

    public int getNumPhotoSaves() {
        return prefs.getInteger(photoSaves, 0);
    }

    /**
     * Sum of both counters, each defaulting to 0.
     */
    public int getNumTotalSaves() {
        return prefs.getInteger(videoSaves, 0) + prefs.getInteger(photoSaves, 0);
    }

    /**
     * These request flags are only ever written as true here, so once set they stay set.
     */
    public void submitRatingRequestAccepted() {
        prefs.putBoolean(ratingRequestAccepted, true);
        prefs.flush();
    }

    public boolean getRatingRequestAccepted() {
        return prefs.getBoolean(ratingRequestAccepted, false);
    }

    public void submitVideoWarpRequestAccepted() {
        prefs.putBoolean(videoWarpRequestAccepted, true);
        prefs.flush();
    }

    public boolean getVideoWarpRequestAccepted() {
        return prefs.getBoolean(videoWarpRequestAccepted, false);
    }

    public void submitTwitterRequestAccepted() {
        prefs.putBoolean(twitterRequestAccepted, true);
        prefs.flush();
    }

    public boolean getTwitterRequestAccepted() {
        return prefs.getBoolean(twitterRequestAccepted, false);
    }

    public void submitInstagramRequestAccepted() {
        prefs.putBoolean(instagramRequestAccepted, true);
        prefs.flush();
    }

    public boolean getInstagramRequestAccepted() {
        return prefs.getBoolean(instagramRequestAccepted, false);
    }

    public boolean getDeveloperMode() {
        return prefs.getBoolean(developerMode, false);
    }

    public void setDeveloperMode(boolean enabled) {
        prefs.putBoolean(developerMode, enabled);
        prefs.flush();
    }

    /**
     * Defaults to 1080 when nothing was stored.
     */
    public int getResolution() {
        return prefs.getInteger(resolution, 1080);
    }

    public void setResolution(int res) {
        prefs.putInteger(resolution, res);
        prefs.flush();
    }

    public int getQuality() {
        // Defaults to 1 when nothing was stored.
        return prefs.getInteger(quality, 1);
    }

    public void setQuality(int qual) {
        prefs.putInteger(quality, qual);
        prefs.flush();
    }
}
