/*
 * Lists the string settings one environment supplies; each getter returns a single value, such as
 * a base URL, a client id or secret, or an Android package name.
 */
package com.lorbelio.appbase;

interface EnvironmentConfig {
  String getBaseUrl();
  String getClientId();
  String getClientSecret();
  String getNemIdUrl();
  String getExternalApiBaseUrl();
  String getAppDynamicKey();
  String getAppDynamicUrl();
  String getGcmSenderId();
  String getIdentityAppAndroidPackage();
  String getIdentityAppScheme();
  String getApiConnectBaseUrl();
  String getApiConnectXIbmClientId();
  String getApiConnectXIbmClientSecret();
  String getNmaAndroidPackage();
}
