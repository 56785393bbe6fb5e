// Stand-in for React Native's com.facebook.react.uimanager.NativeViewHierarchyManager: the native views by their
// JS tag.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

public class NativeViewHierarchyManager {
  private final SparseArray<View> views = new SparseArray<>();

  public void addRootView(int tag, View view) {
    view.setId(tag);
    views.put(tag, view);
  }

  public View resolveView(int tag) {
    View view = views.get(tag);
    if (view == null) {
      throw new IllegalViewOperationException("No view with tag " + tag);
    }
    return view;
  }
}
