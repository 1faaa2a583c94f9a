package com.drabelia.videofaceblender;

/**
 * Callback for configuration changes.
 */

public interface ConfigChangeListener {
    /**
     * Carries no data, so listeners must read any changed values themselves.
     */
    public void onConfigChanged();
}
