/*
 * Converts dip values to pixels and places views inside a margin-bounded screen area while keeping
 * their aspect ratio. computeFittedRect produces the rectangle, and addFittedView applies it as a
 * FrameLayout size and margins. setContext must be called first, since every dip conversion,
 * including those inside computeFittedRect, reads the stored context.
 */
package display.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LayoutHelper {

    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static float dipToPx(int dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, appContext.getResources().getDisplayMetrics());
    }

    public static int dipToPxInt(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, appContext.getResources().getDisplayMetrics());
    }

    public static Rect computeFittedRect(Context context, int margin, int originalWidth, int originalHeight) {
        Point screenSize = ScreenSize.getScreenSize(context);
        int minVerticalSpace = (int) dipToPx(40);
        int minHorizontalSpace = (int) dipToPx(margin);
        // The area is the screen minus margin dips on the left and right and 40 dips on top and
        // bottom.
        int boundedWidth = screenSize.x - minHorizontalSpace * 2;
        int boundedHeight = screenSize.y - minVerticalSpace * 2;

        int width;
        int height;

        // Landscape content fills the width; if the height then overflows, it is capped and the
        // width shrinks. Example: bounds 1000x600 and content 400x300 give 1000x750, then 800x600.
        if(originalWidth > originalHeight) {
            width = boundedWidth;
            height = (boundedWidth * originalHeight) / originalWidth;
            if(height > boundedHeight) {
                height = boundedHeight;
                width = (originalWidth * boundedHeight) / originalHeight;
            }
        } else {
            // Portrait content fills the height first; if the width then overflows, it is scaled
            // down to fit the width.
            width = (boundedHeight * originalWidth) / originalHeight;

            if (width <= boundedWidth) {
                height = boundedHeight;
            } else {
                width = boundedWidth;
                height = (originalHeight * boundedWidth) / originalWidth;
            }
        }

        // Centres the fitted size within the bounds, offset by the margins.
        int paddingX = minHorizontalSpace + (boundedWidth - width) / 2;
        int paddingY = minVerticalSpace + (boundedHeight - height) / 2;
        return new Rect(paddingX, paddingY, paddingX + width, paddingY + height);
    }

    public static void addFittedView(ViewGroup parentView, View childView, Rect fittedRect) {
        // Assumes a FrameLayout parent, since the margins position the child.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(fittedRect.width(), fittedRect.height());
        layoutParams.leftMargin = fittedRect.left;
        layoutParams.topMargin = fittedRect.top;
        childView.setLayoutParams(layoutParams);
        parentView.addView(childView);
    }
}
