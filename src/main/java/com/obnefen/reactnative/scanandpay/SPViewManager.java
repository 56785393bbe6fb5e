package com.obnefen.reactnative.scanandpay;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Bridges props from React Native onto a ScanAndPayView.
 */
public class SPViewManager extends ViewGroupManager<ScanAndPayView> {

    /**
     * Holds the most recently created view. Every prop setter forwards to this field, not to the
     * view passed in. Before any view has been created, each setter does nothing.
     */
    private ScanAndPayView spView;

    @Override
    protected ScanAndPayView createViewInstance(ThemedReactContext reactContext) {
        // Overwritten on every instance creation, so only the newest view receives later prop
        // updates.
        this.spView = new ScanAndPayView(reactContext);
        return this.spView;
    }

    @Override
    public String getName() {
        return "SPViewManager";
    }

    @ReactProp(name = "scannerState")
    public void setScannerState(ScanAndPayView spView, String scannerState) {
        if (this.spView != null) {
            this.spView.setScannerState(scannerState);
        }
    }

    @ReactProp(name = "sound")
    public void setSound(ScanAndPayView spView, boolean sound) {
        if (this.spView != null) {
            this.spView.setSound(sound);
        }
    }

    @ReactProp(name = "flash")
    public void setFlash(ScanAndPayView spView, boolean flash) {
        if (this.spView != null) {
            this.spView.setFlash(flash);
        }
    }

    @ReactProp(name = "mode")
    public void setMode(ScanAndPayView spView, String mode) {
        if (this.spView != null) {
            this.spView.setMode(mode);
        }
    }

    @ReactProp(name = "dkPassportFaceDetection")
    public void setDkPassportFaceDetection(ScanAndPayView spView, boolean dkPassportFaceDetection) {
        if (this.spView != null) {
            this.spView.setDKPassportFaceDetectionEnabled(dkPassportFaceDetection);
        }
    }

    /**
     * A boxed Integer is used, so a null colour reaches the view unchanged.
     */
    @ReactProp(customType = "Color", name = "frameColor")
    public void setFrameColor(ScanAndPayView spView, Integer frameColor) {
        if (this.spView != null) {
            this.spView.setFrameColor(frameColor);
        }
    }

    @ReactProp(customType = "Color", name = "scannerBgColor")
    public void setScannerBgColor(ScanAndPayView spView, Integer scannerBgColor) {
        if (this.spView != null) {
            this.spView.setScannerBgColor(scannerBgColor);
        }
    }

    @ReactProp(customType = "Color", name = "scannerStartupBgColor")
    public void setScannerStartupBgColor(ScanAndPayView spView, Integer scannerStartupBgColor) {
        if (this.spView != null) {
            this.spView.setScannerStartupBgColor(scannerStartupBgColor);
        }
    }
}
