// Stand-in for React Native's com.facebook.react.ReactActivityDelegate. There is no JS engine here, so the root
// view that the main component would render into stays empty.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final Activity activity;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
  }

  protected void onCreate(Bundle savedInstanceState) {
    activity.setContentView(new FrameLayout(activity));
  }
}
