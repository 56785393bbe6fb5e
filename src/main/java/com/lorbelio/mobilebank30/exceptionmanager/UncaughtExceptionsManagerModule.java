/*
 * Replaces React Native's module registered as "ExceptionsManager" with one that turns reported JS
 * errors into native crashes. Both fatal and soft reports throw a JavascriptException carrying the
 * formatted JS stack. Message updates and redbox dismissal are accepted but do nothing.
 */
package com.lorbelio.mobilebank30.exceptionmanager;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.util.JSStackTrace;

public class UncaughtExceptionsManagerModule extends BaseJavaModule {

    private void handleException(String error, ReadableArray stack) {
        // A null stack means the report is dropped without any error being raised.
        if (stack != null) {
            throw new JavascriptException(JSStackTrace.format(error, stack));
        }
    }

    @ReactMethod
    public void reportFatalException(String error, ReadableArray stack, int id) {
        handleException(error, stack);
    }

    @ReactMethod
    public void reportSoftException(String error, ReadableArray stack, int id) {
        handleException(error, stack);
    }

    @ReactMethod
    public void updateExceptionMessage(String error, ReadableArray stack, int id) {
        // do nothing
    }

    @ReactMethod
    public void dismissRedbox() {
        // do nothing
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module take the place of another module already registered
        // under the same name.
        return true;
    }

    @Override
    public String getName() {
        return "ExceptionsManager";
    }

}
