package com.lorbelio.appbase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppInfo extends ReactContextBaseJavaModule {
  public AppInfo(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "AppInfo";
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();

    Context context = getReactApplicationContext();
    String packageName = context.getPackageName();
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      constants.put("VersionNumber", String.valueOf(PackageInfoCompat.getLongVersionCode(packageInfo)));
      constants.put("VersionName", packageInfo.versionName);
    } catch (PackageManager.NameNotFoundException exception) {
      throw new RuntimeException("Version info not found.", exception);
    }
    constants.put("ApplicationId", packageName);
    constants.put("ApplicationName", "newmobileappexample");
    constants.put("CountryCode", "GB");
    constants.put("IsTest", false);
    constants.put("DeveloperOptions", false);

    HashMap<String, Object> environments = new HashMap<>();
    constants.put("Environments", environments);

    try {
      EnvironmentConfig prodConfig = ProdEnvironmentConfig.load();
      environments.put("PROD", new HashMap<String, Object>() {{
        put("baseUrl", prodConfig.getBaseUrl());
        put("clientId", prodConfig.getClientId());
        put("clientSecret", prodConfig.getClientSecret());
        put("nemIdUrl", prodConfig.getNemIdUrl());
        put("appDynamicKey", prodConfig.getAppDynamicKey());
        put("appDynamicUrl", prodConfig.getAppDynamicUrl());
        put("gcmSenderId", prodConfig.getGcmSenderId());
        put("NMASandroidPackage", prodConfig.getNmaAndroidPackage());
        put("danskeIdAndroidPackage", prodConfig.getIdentityAppAndroidPackage());
        put("danskeIdScheme", prodConfig.getIdentityAppScheme());
        put("externalApiBaseUrl", prodConfig.getExternalApiBaseUrl());
        put("apiConnectBaseUrl", prodConfig.getApiConnectBaseUrl());
        put("apiConnectXIbmClientId", prodConfig.getApiConnectXIbmClientId());
        put("apiConnectXIbmClientSecret", prodConfig.getApiConnectXIbmClientSecret());
      }});
    } catch (IOException ignored) {/*eat the error*/}

    return constants;
  }
}
