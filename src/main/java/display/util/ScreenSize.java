/*
 * Caches the default display size in a static Point after the first lookup; setScreenWidth
 * overwrites the cached width and clearCache forces a fresh lookup.
 */
package display.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ScreenSize {

    private static Point cachedSize;

    public static Point getScreenSize(Context context) {
        if (cachedSize == null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            cachedSize = new Point();
            display.getSize(cachedSize);
        }
        // The same Point is returned each time, so a caller that changes it changes the cache.
        return cachedSize;
    }

    public static void setScreenWidth(Context context, int width) {
        getScreenSize(context);  //just in case size hasn't been cached, this will cause it to be cached.
        cachedSize.x = width;
    }

    public static void clearCache() {
        cachedSize = null;
    }
}
