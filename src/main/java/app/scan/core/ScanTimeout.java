package app.scan.core;

import android.os.CountDownTimer;

import com.obnefen.scanandpay.ui.ScanConfig;

import scanner.ScanCallback;

/**
 * Calls the listener's onScanCancel once the configured number of seconds has passed.
 */
public final class ScanTimeout {
    private CountDownTimer timer;
    private ScanCallback listener;

    public ScanTimeout(ScanCallback listener) {
        this.listener = listener;
        this.startTimer();
    }

    private void startTimer() {
        // A timeout of zero or less means no timer is created, so onScanCancel never fires.
        if(ScanConfig.getScanTimeout() > 0) {
            // Seconds are turned into milliseconds; ticks are one second apart and do nothing.
            this.timer = new CountDownTimer(ScanConfig.getScanTimeout() * 1000, 1000L) {
                @Override
                public void onFinish() {
                    if(ScanTimeout.this.listener != null) {
                        ScanTimeout.this.listener.onScanCancel();
                    }

                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            };
            this.timer.start();
        }

    }

    public synchronized void cancelTimer() {
        if(this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }

    public synchronized void release() {
        if(this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        // Clearing the listener means a finish that fires after release reports nothing.
        this.listener = null;
    }
}
