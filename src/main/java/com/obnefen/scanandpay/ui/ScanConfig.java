/*
 * Keeps one process-wide instance that ScanConfig.of fills from a launch Bundle; static getters
 * read from it anywhere in the scan code. Each extra has a default when absent, for example sound
 * on, a 1000 ms animation, a 600 ms wait after a scan and a scan timeout of -1. frameRect and
 * outputExtras are not read from extras; they are set or created at run time and survive later
 * loads.
 */
package com.obnefen.scanandpay.ui;

import android.graphics.Rect;
import android.os.Bundle;

import scanner.DocumentType;

// Shared holder for the scan options read from the launch extras
public class ScanConfig {

    /**
     * Reuses the single instance, so a second call overwrites every extras-backed value from the
     * first while keeping frameRect and outputExtras.
     */
    public static ScanConfig of(Bundle extras) {
        ScanConfig config = getInstance();
        config.load(extras);
        return config;
    }

    /**
     * extras must be non-null, since every field is read from it without a check; missing keys
     * take the defaults given here.
     */
    private void load(Bundle extras) {
       this.extras = extras;
        logEnabled = extras.getBoolean("extra.log_enabled", false);
        debug = extras.getBoolean("extra.debug", false);
        debugShowDecodedImage = extras.getBoolean("extra.debug.show.decoded.image", false);
        sound = extras.getBoolean("extra.sound", true);
        saveResultToMemory = extras.getBoolean("extra.save_scan_result_to_memory", false);
        header = extras.getString("extra.header");
        labels = extras.getStringArray("extra.labels");
        animationDuration = extras.getLong("extra.animation_duration", 1000L);
        waitAfterScan = extras.getLong("extra.wait_after_scan", 600L);
        scanTimeout = extras.getInt("extra.scan_timeout", -1);
        mode = DocumentType.fromString(extras.getString("extra.mode"));
        runInSapActivity = extras.getBoolean("extra.run_in_sap_activity", true);
        frameColor = extras.getString("extra.frame_color");
    }

    private Bundle extras;
    private boolean logEnabled;
    private boolean debug;
    private boolean debugShowDecodedImage;
    private boolean sound;
    private boolean saveResultToMemory;
    private String header;
    private String[] labels;
    private long animationDuration;
    private long waitAfterScan;
    private int scanTimeout;
    private DocumentType mode;
    private boolean runInSapActivity;
    private String frameColor;

    private Rect frameRect;
    private Bundle outputExtras;

    /**
     * Created lazily by getInstance. Getters called before any of() see Java defaults, so sound
     * reads false and scanTimeout 0, not the -1 default that load would give.
     */
    private static ScanConfig instance;

    public static long getAnimationDuration() {
        return getInstance().animationDuration;
    }

    public static String getHeader() {
        return getInstance().header;
    }

    /**
     * synchronized, so two threads asking at once cannot each create an instance.
     */
    private static synchronized ScanConfig getInstance(){
        if (instance == null) {
            instance = new ScanConfig();
        }
        return instance;
    }

    public static String[] getLabels() {
        return getInstance().labels;
    }

    public static DocumentType getMode(){
       return getInstance().mode;
    }

    public static Bundle getOutputExtras(){
        // Created on first request; after that the same Bundle is returned every time, so all
        // callers add output values to one shared Bundle.
        if(getInstance().outputExtras == null){
            getInstance().outputExtras = new Bundle();
        }
        return getInstance().outputExtras;
    }

    public static int getScanTimeout() {
        return getInstance().scanTimeout;
    }

    public static Rect getFrameRect(){
        return getInstance().frameRect;
    }

    public static long getWaitAfterScan() {
        return getInstance().waitAfterScan;
    }

    public static boolean isDebug() {
        return getInstance().debug;
    }

    public static boolean isDebugShowDecodedImage() {
        return getInstance().debugShowDecodedImage;
    }

    public static boolean isLogEnabled() {
        return getInstance().logEnabled;
    }

    public static boolean isRunInSapActivity() {
        return getInstance().runInSapActivity;
    }

    public static boolean isSaveResultToMemory() {
        return getInstance().saveResultToMemory;
    }

    public static boolean isSound() {
        return getInstance().sound;
    }

    public static Bundle getExtras(){
        return getInstance().extras;
    }

    /**
     * Set at run time rather than from extras; getFrameRect returns null until this is called.
     */
    public static void setFrameRect(final Rect anImageRect) {
        getInstance().frameRect = anImageRect;
    }

    public static String getFrameColor() {
        return getInstance().frameColor;
    }
}
