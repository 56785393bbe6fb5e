/*
 * Hosts the React Native root component and hands its setup to PinnedActivityDelegate in place of
 * the default delegate.
 */
package com.lorbelio.mobilebank30;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.lorbelio.appbase.PinnedActivityDelegate;

public class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "newmobileappexample";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new PinnedActivityDelegate(this, getMainComponentName());
  }
}
