// Stand-in for Play Services Vision's Text (not served): a piece of recognised text with its box and parts.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.List;

public interface Text {
    String getValue();

    Rect getBoundingBox();

    List<? extends Text> getComponents();
}
