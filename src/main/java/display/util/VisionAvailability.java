/*
 * Reports whether the on-device text recognizer can run and, if not, which check fails first.
 * checkAvailability tries a TextRecognizer first and returns AVAILABLE if it is operational.
 * Otherwise it checks, in order, that Google Play Services is available, that its installed
 * version code is high enough and that storage has room, and it returns the status for the first
 * failure. If all three pass, the result is FAILURE_GENERIC. Each step logs through logDebug when
 * ScanConfig enables logging.
 */
package display.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.text.TextRecognizer;
import com.obnefen.scanandpay.ui.ScanConfig;

import java.io.File;

public class VisionAvailability {

    public static enum Status {
        AVAILABLE,
        FAILURE_NO_GOOGLE_PLAY_SERVICES,
        FAILURE_TOO_OLD_GOOGLE_PLAY_SERVICES_VERSION,
        FAILURE_NOT_ENOUGH_MEMORY,
        FAILURE_GENERIC
    }

    private static float getFreeSpaceRatio(Context context) {
        long totalSpace = getTotalStorage(context);
        long freeSpace = getFreeStorage(context);

        // Fraction of the partition that is free; for example, 2 GB free of 16 GB gives 0.125.
        return ((float) freeSpace) / totalSpace;
    }

    private static long getTotalStorage(Context context) {
        // Both size helpers measure the partition holding the app's internal files directory.
        File external = new File(context.getFilesDir().getAbsoluteFile().toString());
        return external.getTotalSpace();
    }

    private static long getFreeStorage(Context context) {
        File external = new File(context.getFilesDir().getAbsoluteFile().toString());
        return external.getFreeSpace();
    }

    private static boolean hasEnoughMemory(Context context) {
        // The check passes when more than 10% is free or when more than 500,000,000 bytes are
        // free; for example, 5% free of 16 GB, about 800 MB, still passes.
        float percentFree = getFreeSpaceRatio(context);
        long unusedMemory = getFreeStorage(context);

        logDebug("percentFree: " + percentFree);
        logDebug("unusedMemory: " + unusedMemory);

        //less than 500 MB or less than 10% free space ...
        return percentFree > 0.1f || unusedMemory > 500000000L;
    }

    private static boolean hasMinimumPlayServices(Context context) {
        try {
            // Reads the installed Play Services package's versionCode; a missing package throws,
            // is caught below and gives false.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            int gpsVersionCode = info.versionCode;

            logDebug("gpsVersionCode: " + gpsVersionCode);
            // The client library's built-in version code is only logged; the installed code is
            // what gets compared with 9200000.
            logDebug("Packaged GPS version code: " + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);

            if (gpsVersionCode >= 9200000)
                return true;
        } catch(Exception e) {
            if(ScanConfig.isLogEnabled()) {
                android.util.Log.d("AvailabilityUtils", "exception", e);
            }
        }

        return false;
    }

    private static boolean isPlayServicesAvailable(Context context) {
        // Any status other than SUCCESS counts as unavailable and is logged as an error whatever
        // the log setting.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        boolean isAvailable = status == ConnectionResult.SUCCESS;

        if(!isAvailable) {
            android.util.Log.e("ScanAndPay", "GPS Avail: " + status);
        }

        return isAvailable;
    }

    private static boolean isTextRecognizerOperational(Context context) {
        // Builds a recognizer only to query isOperational(), then releases it.
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
        boolean isOperational = textRecognizer.isOperational();
        textRecognizer.release();

        return isOperational;
    }

    public static Status checkAvailability(Context context) {
        boolean isOperational, isGooglePlayServicesAvailable, hasMinimumGooglePlayServicesVersion, hasEnoughMemoryForVision;

        // Check if Google's Vision API is available
        isOperational = isTextRecognizerOperational(context);

        logDebug("isTextRecognizerOperational: " + isOperational);

        // An operational recognizer skips all other checks, so the later ones only explain a
        // failure.
        if(isOperational) {
            logDebug("isVisionOperational: " + Status.AVAILABLE);
            return Status.AVAILABLE;
        }

        isGooglePlayServicesAvailable = isPlayServicesAvailable(context);

        // Is google play services available?
        logDebug("isGooglePlayServicesAvailable: " + isGooglePlayServicesAvailable);
        if(!isGooglePlayServicesAvailable) {
            logDebug("isVisionOperational: " + Status.FAILURE_NO_GOOGLE_PLAY_SERVICES);
            return Status.FAILURE_NO_GOOGLE_PLAY_SERVICES;
        }

        // Check for the minimum version of Google Play Services
        hasMinimumGooglePlayServicesVersion = hasMinimumPlayServices(context);

        logDebug("hasMinimumGooglePlayServicesVersion: " + hasMinimumGooglePlayServicesVersion);

        if(!hasMinimumGooglePlayServicesVersion) {
            logDebug("isVisionOperational: " + Status.FAILURE_TOO_OLD_GOOGLE_PLAY_SERVICES_VERSION);
            return Status.FAILURE_TOO_OLD_GOOGLE_PLAY_SERVICES_VERSION;
        }

        // Is this device capable to run Google's Vision API?
        hasEnoughMemoryForVision = hasEnoughMemory(context);

        logDebug("hasEnoughMemoryForVision: " + hasEnoughMemoryForVision);

        if(!hasEnoughMemoryForVision) {
            logDebug("isVisionOperational: " + Status.FAILURE_NOT_ENOUGH_MEMORY);

            return Status.FAILURE_NOT_ENOUGH_MEMORY;
        }

        // Reached only when every diagnostic check passed but the recognizer was still not
        // operational.
        logDebug("isVisionOperational: " + Status.FAILURE_GENERIC);

        return Status.FAILURE_GENERIC;
    }

    private static void logDebug(String message) {
        if(ScanConfig.isLogEnabled()) {
            android.util.Log.d("AvailabilityUtils", message);
        }
    }
}
