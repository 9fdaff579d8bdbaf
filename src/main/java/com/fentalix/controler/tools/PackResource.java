package com.fentalix.controler.tools;

import com.fentalix.screensaver.controler.content.BgResource;

/**
 * A picture pack of the store. It holds the same fields as a background; only its local paths
 * differ (ScreenSaverSettings.getPackSmallPicturePath/getPackBigPicturePath).
 */
public class PackResource extends BgResource {
}
