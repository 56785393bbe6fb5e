package com.lorbelio.appbase;

public interface AppSecrets {
  String getSecretOne();
  String getSecretTwo();
}
