/*
 * Runs transitions described from JavaScript on a native view. applyTransitions queues a UIBlock
 * with prependUIBlock, so the block runs on the UI thread ahead of UI operations already queued.
 * The block resolves the view by tag and begins one delayed transition per command, so the view
 * changes applied after it are animated.
 */
package com.swmansion.reanimated.transition;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionManager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

public class TransitionRunner {
    private final UIManagerModule uiManager;

    public TransitionRunner(UIManagerModule uiManager) {
        this.uiManager = uiManager;
    }

    /**
     * params must hold an array under "transitions". Each entry is turned into one beginDelayedTransition call on the
     * view.
     */
    public void applyTransitions(final int viewTag, final ReadableMap params) {
        uiManager.prependUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    View view = nativeViewHierarchyManager.resolveView(viewTag);
                    // Views that are not ViewGroups are skipped, because beginDelayedTransition
                    // needs a ViewGroup as its scene root.
                    if (view instanceof ViewGroup) {
                        ReadableArray commands = params.getArray("transitions");
                        int size = commands.size();
                        for (int i = 0; i < size; i++) {
                            ReadableMap command = commands.getMap(i);
                            TransitionManager.beginDelayedTransition((ViewGroup) view, TransitionFactory.create(command));
                        }
                    }
                } catch (IllegalViewOperationException e) {
                    // Ignored: the view could not be resolved
                }

            }
        });
    }
}
