/*
 * Starts MainActivity under Robolectric and checks the window's FLAG_SECURE bit. It then checks
 * the OkHttp client that React Native's provider builds after that start: the client must keep
 * React's cookie jar and carry exactly two certificate pins, each matching the app's API host.
 */
package com.lorbelio.mobilebank30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startSecuresWindowAndPinsReactNativeNetworking() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    int flags = activity.getWindow().getAttributes().flags;
    assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

    OkHttpClient client = OkHttpClientProvider.createClient();
    assertTrue(client.cookieJar() instanceof ReactCookieJarContainer);
    // Two pins, and the loop below requires both to apply to the same single host.
    assertEquals(2, client.certificatePinner().getPins().size());
    for (CertificatePinner.Pin pin : client.certificatePinner().getPins()) {
      assertTrue(pin.matchesHostname("api3.example"));
    }
  }
}
