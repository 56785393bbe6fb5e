// Stand-in for React Native's com.facebook.react.uimanager.UIManagerModule: queues UI blocks and runs them on the
// native views when a batch completes.
package com.facebook.react.uimanager;

import java.util.ArrayDeque;
import java.util.Deque;

public class UIManagerModule {
  private final NativeViewHierarchyManager nativeViewHierarchyManager = new NativeViewHierarchyManager();
  private final Deque<UIBlock> uiBlocks = new ArrayDeque<>();

  public NativeViewHierarchyManager getNativeViewHierarchyManager() {
    return nativeViewHierarchyManager;
  }

  public void prependUIBlock(UIBlock block) {
    uiBlocks.addFirst(block);
  }

  /**
   * Blocks run on the calling thread here; React Native runs them on the UI thread.
   */
  public void onBatchComplete() {
    while (!uiBlocks.isEmpty()) {
      uiBlocks.removeFirst().execute(nativeViewHierarchyManager);
    }
  }
}
