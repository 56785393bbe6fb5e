// Stand-in for the AppDynamics EUM agent runtime (not served): the instrumentation callbacks its build put into
// the activities. The lifecycle, touch and configuration hooks report nothing here; the click hook stands where
// setOnClickListener stood, so it sets the listener.
package com.appdynamics.eumagent.runtime;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class c_2 {
  public static void a(View view, View.OnClickListener listener) {
    view.setOnClickListener(listener);
  }

  public static void a(Activity activity, Bundle savedInstanceState) {
  }

  public static void a(Activity activity) {
  }

  public static void a(Activity activity, MotionEvent event) {
  }

  public static void a(Activity activity, Configuration configuration) {
  }

  public static void b(Activity activity) {
  }

  public static void c(Activity activity) {
  }

  public static void d(Activity activity) {
  }

  public static void e(Activity activity) {
  }

  public static void f(Activity activity) {
  }
}
