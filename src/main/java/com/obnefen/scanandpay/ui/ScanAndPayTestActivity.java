/*
 * Loads every image under the TestImages asset folder and shows a binarized preview of the current
 * one with its decoded text. Each tap on the image area moves to the next image. A row of sliders,
 * one ControlItem per setting, writes into static fields of app.scan.ocr.ScanConfig and, for two
 * of them, into the current decoder's settings, then reruns the decode at once. onCreate must run
 * loadTestImages, createControls, initViews and nextImage in that order: rows are inflated from
 * the controls list, and the first decode needs the views and a decoder for the first image.
 */
package com.obnefen.scanandpay.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import scanner.R;
import app.scan.ocr.ScanConfig;
import app.scan.ocr.RepeatDetector;
import app.ocr.engine.BarDecoder;
import app.ocr.engine.ImageBinarizer;
import app.ocr.rule.DkBillCodeRule;
import app.ocr.rule.FieldValidator;
import app.ocr.rule.OcrPaymentLineParser;
import app.ocr.rule.OcrbCodeRule;
import app.ocr.rule.PaymentSlipParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Tuning screen that runs the decoder on bundled test images; the sliders change the shared
 * app.scan.ocr.ScanConfig values live.
 */
public class ScanAndPayTestActivity extends Activity {
    /**
     * Two-way link between a slider and one config value. setValue receives the slider position
     * from 0 to the row's max, getProgress maps the stored value back to a position, and getText
     * supplies the label text.
     */
    private interface ValueBinding {
        void setValue(int value);

        int getProgress();

        String getText();
    }

    /**
     * One slider row. Its views exist only after bind, so refresh must not run before it.
     */
    private class ControlItem {
        private String label;
        private TextView titleView;
        private SeekBar seekBar;
        private int max;
        private ValueBinding binding;

        public ControlItem(String label, int max, ValueBinding binding) {
            this.label = label;
            this.max = max;
            this.binding = binding;
        }

        public void refresh() {
            // Reads from the binding rather than the slider, so values changed elsewhere show in
            // both the label and the slider.
            titleView.setText(getLabel() + ": " + binding.getText());
            seekBar.setProgress(binding.getProgress());
        }

        public String getLabel() {
            return label;
        }

        public void bind(View item) {
            titleView = (TextView) item.findViewById(R.id.title);
            seekBar = (SeekBar) item.findViewById(R.id.seekbar);
            seekBar.setMax(max);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // refresh calls setProgress, which reports back here with fromUser false.
                    // Returning early stops updateScan from re-entering itself through its own
                    // refresh of every row.
                    if (!fromUser) {
                        return;
                    }
                    // The value is written first so that updateScan decodes with the new setting.
                    binding.setValue(progress);
                    updateScan();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Syncs the newly bound row to the current value. This reads only static config, so it
            // works before any decoder exists.
            refresh();
        }
    }

    /**
     * Replaced with a new decoder by setupScanner on every image change.
     */
    private BarDecoder scanner;
    TextView recognizedTextInfo;
    ViewGroup apiControls;
    List<String> imagePaths = new ArrayList<String>();
    ImageView imageView;
    View imageContainer;
    private Bitmap bitmap;
    List<ControlItem> controls = new ArrayList<ControlItem>();

    /**
     * Starts at -1 so the first nextImage lands on index 0.
     */
    private int currentIndex = -1;

    static {
        // Marks the monitoring agent as initialised
        try {
            if (!com.appdynamics.eumagent.runtime.a_2.a) {
                com.appdynamics.eumagent.runtime.a_2.a = true;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.appdynamics.eumagent.runtime.c_2.a(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        loadTestImages();
        createControls();
        initViews();
        nextImage();
    }

    private void initViews() {
        imageContainer = findViewById(R.id.imageContainer);
        // A tap anywhere on the image container steps to the next test image.
        com.appdynamics.eumagent.runtime.c_2.a(imageContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextImage();
            }
        });
        imageView = (ImageView) findViewById(R.id.image);
        recognizedTextInfo = (TextView) findViewById(R.id.recognizedTextInfo);

        apiControls = (ViewGroup) findViewById(R.id.api_controls);
        // Clears any rows already in the layout, then adds one inflated row per control in list
        // order.
        apiControls.removeAllViews();
        for (ControlItem controlItem : controls) {
            View row = getLayoutInflater().inflate(R.layout.row_controlitem, apiControls, false);
            controlItem.bind(row);
            apiControls.addView(row);
        }
    }

    private void nextImage() {
        // Wraps around: with 3 images the index runs 0, 1, 2, 0. An empty TestImages folder makes
        // size() zero, and the modulo throws ArithmeticException.
        currentIndex = (currentIndex + 1) % (imagePaths.size());
        bitmap = loadAsset(imagePaths.get(currentIndex));
        // The decoder is rebuilt from the file name, so each image gets the validator for its
        // prefix.
        setupScanner(imagePaths.get(currentIndex));
        updateScan();
    }

    private void updateScan() {
        for (ControlItem controlItem : controls) {
            // Every row is refreshed on each update, so all labels and sliders show current values
            // after any change.
            controlItem.refresh();
        }
        // The preview uses the decoder's current scale and minimum threshold, the two settings the
        // Mean factor and lowerBlacksOnLineWidthRatioThreshold sliders also push into the decoder.
        ImageBinarizer binarizer = new ImageBinarizer(this, bitmap, scanner.getSettings().getScale(), scanner.getSettings().getMinThreshold());
        Bitmap viewBitmap = binarizer.renderBitmap(true);
        imageView.setImageBitmap(viewBitmap);
        // The post-processor is reset, then the same bitmap is decoded three times in a row. Only
        // the third call's return value reaches the label.
        scanner.resetPostProcessor();
        String value = scanner.decode(bitmap);
        value = scanner.decode(bitmap);
        value = scanner.decode(bitmap);
        recognizedTextInfo.setText(value);
    }

    private void loadTestImages() {
        try {
            // list returns bare file names, so the folder prefix is added to build paths that
            // assets.open accepts. An IOException is rethrown unchecked and stops onCreate.
            for (String image : getAssets().list("TestImages")) {
                imagePaths.add("TestImages/" + image);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void createControls() {
        controls.clear();
        // Each slider runs from 0 to 100. Float settings store position / 100, so position 75
        // gives 0.75. getProgress multiplies back and the cast truncates, so a value just under a
        // whole step shows one position lower.
        controls.add(new ControlItem("Mean factor", 100, new ValueBinding() {
            @Override
            public void setValue(int value) {
                ScanConfig.meanFactor = value / 100f;
                // This also updates the live decoder's scale, so the next preview and decode use
                // it at once. kRecognitionThreshold below changes only the static field.
                scanner.getSettings().setScale(value / 100f);
            }

            @Override
            public int getProgress() {
                return (int) (ScanConfig.meanFactor * 100);
            }

            @Override
            public String getText() {
                return Float.toString(ScanConfig.meanFactor);
            }
        }));
        controls.add(new ControlItem("kRecognitionThreshold", 100, new ValueBinding() {
            @Override
            public void setValue(int value) {
                ScanConfig.recognitionThreshold = value / 100f;
            }

            @Override
            public int getProgress() {
                return (int) (ScanConfig.recognitionThreshold * 100);
            }

            @Override
            public String getText() {
                return Float.toString(ScanConfig.recognitionThreshold);
            }
        }));
        controls.add(new ControlItem("lowerBlacksOnLineWidthRatioThreshold", 100, new ValueBinding() {
            @Override
            public void setValue(int value) {
                ScanConfig.minThreshold = value / 100f;
                scanner.getSettings().setMinThreshold(value / 100f);
            }

            @Override
            public int getProgress() {
                return (int) (ScanConfig.minThreshold * 100);
            }

            @Override
            public String getText() {
                return Float.toString(ScanConfig.minThreshold);
            }
        }));
        // The size limits store the slider position unchanged, so here they can only be set
        // between 0 and 100.
        controls.add(new ControlItem("symbolMinWidth", 100, new ValueBinding() {
                    @Override
                    public void setValue(int value) {
                        ScanConfig.symbolMinWidth = value;
                    }

                    @Override
                    public int getProgress() {
                        return ScanConfig.symbolMinWidth;
                    }

                    @Override
                    public String getText() {
                        return Integer.toString(ScanConfig.symbolMinWidth);
                    }
                }
        ));
        controls.add(new ControlItem("symbolMaxWidth", 100, new ValueBinding() {
                    @Override
                    public void setValue(int value) {
                        ScanConfig.symbolMaxWidth = value;
                    }

                    @Override
                    public int getProgress() {
                        return ScanConfig.symbolMaxWidth;
                    }

                    @Override
                    public String getText() {
                        return Integer.toString(ScanConfig.symbolMaxWidth);
                    }
                }
        ));
        controls.add(new ControlItem("symbolMinHeight", 100, new ValueBinding() {
                    @Override
                    public void setValue(int value) {
                        ScanConfig.symbolMinHeight = value;
                    }

                    @Override
                    public int getProgress() {
                        return ScanConfig.symbolMinHeight;
                    }

                    @Override
                    public String getText() {
                        return Integer.toString(ScanConfig.symbolMinHeight);
                    }
                }
        ));
    }

    /**
     * Opens a file from the app's assets and decodes it. Try-with-resources closes the stream
     * whether or not decoding works, and a failure to open is rethrown unchecked.
     */
    protected Bitmap loadAsset(String assetFileName) {
        final AssetManager assets = getAssets();
        try (InputStream inputStream = assets.open(assetFileName)) {
            // decodeStream returns null if the data cannot be decoded.
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e1) {
            throw new RuntimeException(e1);
        }
    }

    private void setupScanner(String path) {
        // The first two letters of the file name select the country's validator
        String countryCode = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('/') + 3).toUpperCase();
        FieldValidator validator;
        // For "TestImages/se_01.png" the two letters after the last '/' are "se", upper-cased to
        // "SE", which selects OcrbCodeRule. A file name shorter than two characters makes
        // substring throw.
        switch (countryCode) {
            case "SE":
                validator = new OcrbCodeRule();
                break;
            case "NO":
                validator = new OcrPaymentLineParser();
                break;
            case "FI":
                validator = new PaymentSlipParser();
                break;
            default:
                // Any prefix other than SE, NO or FI falls through to DkBillCodeRule.
                validator = new DkBillCodeRule();
                break;
        }
        scanner = new BarDecoder(this, validator);
        // Each new decoder gets its own new RepeatDetector, so no post-processor instance is
        // shared between images.
        scanner.setPostProcessor(new RepeatDetector());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        com.appdynamics.eumagent.runtime.c_2.a(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        com.appdynamics.eumagent.runtime.c_2.a(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        com.appdynamics.eumagent.runtime.c_2.a(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        com.appdynamics.eumagent.runtime.c_2.b(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        com.appdynamics.eumagent.runtime.c_2.c(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        com.appdynamics.eumagent.runtime.c_2.d(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        com.appdynamics.eumagent.runtime.c_2.e(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        com.appdynamics.eumagent.runtime.c_2.f(this);
        super.onStop();
    }
}
