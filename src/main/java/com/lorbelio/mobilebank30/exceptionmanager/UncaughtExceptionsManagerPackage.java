/*
 * Adds the exception module to a React host as its only native module, with no view managers.
 */
package com.lorbelio.mobilebank30.exceptionmanager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class UncaughtExceptionsManagerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module instance, and the returned single-element list cannot be
        // modified.
        return Collections.<NativeModule>singletonList(
                new UncaughtExceptionsManagerModule()
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
