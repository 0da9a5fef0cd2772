package com.mirito.forbuild.main.util;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider with the authority the capture and preview code names, "com.epm.fileprovider"
 * (videos under external storage handed to the camera or the player). A class of its own because
 * the manifest already declares FileProvider itself under another authority.
 */
public class EpmFileProvider extends FileProvider {
}
