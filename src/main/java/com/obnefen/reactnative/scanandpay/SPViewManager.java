/*
 * Creates ScanAndPayView instances for React Native and routes each JavaScript prop to the
 * matching setter on the view whose props changed. React Native calls createViewInstance once per
 * mounted component and then calls the @ReactProp setters with that view and the new value. Each
 * setter skips a null view and otherwise forwards the value unchanged. The three color props are
 * declared with customType "Color", so React Native converts the JavaScript color to an int, and
 * the boxed Integer parameter lets a cleared prop arrive as null.
 */
package com.obnefen.reactnative.scanandpay;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class SPViewManager extends ViewGroupManager<ScanAndPayView> {

    /**
     * Holds the most recently created view. Every prop setter acts on the view passed in, the one
     * whose props changed.
     */
    private ScanAndPayView spView;

    @Override
    protected ScanAndPayView createViewInstance(ThemedReactContext reactContext) {
        // Overwritten on every instance creation.
        this.spView = new ScanAndPayView(reactContext);
        return this.spView;
    }

    @Override
    public String getName() {
        // JavaScript looks up this native component by this exact string, so changing it means
        // changing the name on the JavaScript side too.
        return "SPViewManager";
    }

    /**
     * scannerState reaches the view as a raw string, and SPViewModule.scannerStateStop sends the
     * value "stop" through the same view setter.
     */
    @ReactProp(name = "scannerState")
    public void setScannerState(ScanAndPayView spView, String scannerState) {
        if (spView != null) {
            spView.setScannerState(scannerState);
        }
    }

    @ReactProp(name = "sound")
    public void setSound(ScanAndPayView spView, boolean sound) {
        if (spView != null) {
            spView.setSound(sound);
        }
    }

    @ReactProp(name = "flash")
    public void setFlash(ScanAndPayView spView, boolean flash) {
        if (spView != null) {
            spView.setFlash(flash);
        }
    }

    @ReactProp(name = "mode")
    public void setMode(ScanAndPayView spView, String mode) {
        if (spView != null) {
            spView.setMode(mode);
        }
    }

    @ReactProp(name = "dkPassportFaceDetection")
    public void setDkPassportFaceDetection(ScanAndPayView spView, boolean dkPassportFaceDetection) {
        if (spView != null) {
            spView.setDKPassportFaceDetectionEnabled(dkPassportFaceDetection);
        }
    }

    @ReactProp(customType = "Color", name = "frameColor")
    public void setFrameColor(ScanAndPayView spView, Integer frameColor) {
        if (spView != null) {
            spView.setFrameColor(frameColor);
        }
    }

    @ReactProp(customType = "Color", name = "scannerBgColor")
    public void setScannerBgColor(ScanAndPayView spView, Integer scannerBgColor) {
        if (spView != null) {
            spView.setScannerBgColor(scannerBgColor);
        }
    }

    @ReactProp(customType = "Color", name = "scannerStartupBgColor")
    public void setScannerStartupBgColor(ScanAndPayView spView, Integer scannerStartupBgColor) {
        if (spView != null) {
            spView.setScannerStartupBgColor(scannerStartupBgColor);
        }
    }
}
