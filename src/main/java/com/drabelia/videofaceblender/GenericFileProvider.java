package com.drabelia.videofaceblender;

import android.support.v4.content.FileProvider;

/**
 * App-specific FileProvider subclass.
 */

public class GenericFileProvider extends FileProvider {
}
