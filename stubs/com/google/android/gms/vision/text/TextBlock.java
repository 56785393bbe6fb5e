// Stand-in for Play Services Vision's TextBlock (not served): a block of recognised lines.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.List;

public class TextBlock implements Text {
    private final String value;
    private final Rect boundingBox;
    private final List<? extends Text> components;

    public TextBlock(String value, Rect boundingBox, List<? extends Text> components) {
        this.value = value;
        this.boundingBox = boundingBox;
        this.components = components;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Rect getBoundingBox() {
        return boundingBox;
    }

    @Override
    public List<? extends Text> getComponents() {
        return components;
    }
}
