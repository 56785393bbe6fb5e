package com.lorbelio.appbase;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

public class PinnedActivityDelegate extends ReactActivityDelegate {
  Activity activity;

  public PinnedActivityDelegate(Activity activity, String mainComponentName) {
    super(activity, mainComponentName);
    this.activity = activity;
  }

  private void configureHttpClient() {
    CertificatePinner.Builder builder = new CertificatePinner.Builder()
      .add("api3.example", "sha256/cGuxAXyFXFkWm61cF4HPWX8S0srS9j0aSqN0k4AP+4A=")
      .add("api3.example", "sha256/86fLIetopQLDNxFZ0uMI66Xpl1pFgLlHHn9v6kT0i4I=");

    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
      .connectTimeout(0, TimeUnit.MILLISECONDS)
      .readTimeout(0, TimeUnit.MILLISECONDS)
      .writeTimeout(0, TimeUnit.MILLISECONDS)
      .cookieJar(new ReactCookieJarContainer())
      .certificatePinner(builder.build());

    OkHttpClientProvider.setOkHttpClientFactory(new PinnedClientFactory(clientBuilder.build()));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    configureHttpClient();

    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
  }
}
