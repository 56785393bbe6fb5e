/*
 * Screen for drawing on a screenshot and sending it as feedback. onCreate locks orientation, loads
 * the file named by the "screenshotPath" extra into a mutable copy for ImageDrawingView, and wires
 * the buttons; finish unlocks orientation and reports onClose to the callback set through
 * setCallback. The top and button bars sit off-screen through negative margins and move in or out
 * by translation: a touch hides them at once, and a Timer task shows them again after a pause.
 * Send compresses the edited bitmap on a background thread and passes it, with the comment, to the
 * callback.
 */
package io.tpa.tpalib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appdynamics.eumagent.runtime.c_2;

import io.tpa.tpalib.resources.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class FeedbackActivity extends Activity {
    /**
     * finish clears this after onClose, so repeated finish calls report the close only once.
     */
    private FeedbackCallback feedbackCallback;
    private View buttonBar;
    private String screenshotPath;
    private ImageDrawingView drawingView;
    private ImageButtonSelectColor colorButton;

    /**
     * Set when a show or hide is requested, not when its animation ends, so a second request of
     * the same kind is ignored.
     */
    private boolean barsVisible = false;
    /**
     * One Timer thread for the whole activity; onDestroy cancels it, and a cancelled Timer cannot
     * schedule again.
     */
    private Timer barsTimer = new Timer();
    private TimerTask showBarsTask;
    private Handler uiHandler;
    private View topBar;
    /**
     * Pixel sizes from dimension resources, used both as the negative margins that park the bars
     * and as the translations that move them.
     */
    private int bottomBarHeight;
    private int topBarHeight;

    static {
        try {
            if (!com.appdynamics.eumagent.runtime.a_2.a) {
                com.appdynamics.eumagent.runtime.a_2.a = true;
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public void finish() {
        if (feedbackCallback != null) {
            feedbackCallback.onClose();
            feedbackCallback = null;
        }
        ScreenUtils.unlockOrientation(this);

        super.finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        c_2.a(this, savedInstanceState);
        // Main-looper handler, so animations requested from the Timer thread by ShowBarsTask still
        // run on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());

        super.onCreate(savedInstanceState);
        ScreenUtils.lockOrientation(this);
        setTitle(Strings.feedback_title);
        setContentView(Layout.feedback_activity);

        drawingView = findViewById(Id.screenshot_view);
        // The listener returns false, so the touch still reaches ImageDrawingView's own
        // onTouchEvent for drawing. Every touch event, moves included, hides the bars and pushes
        // the re-show back.
        drawingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideBars(0);
                scheduleShowBars();
                return false;
            }
        });

        buttonBar = findViewById(Id.feedback_button_bar);
        topBar = findViewById(Id.feedback_top_bar);
        bottomBarHeight = getResources().getDimensionPixelSize(Dimen.ui_bottom_bar_height);
        topBarHeight = getResources().getDimensionPixelSize(Dimen.ui_top_bar_height);

        // Must follow the lookup of drawingView: bindListeners applies the first stroke color, and
        // applyColor does nothing while drawingView is null.
        bindListeners();

        //Gets the path to the file contained on the disk
        screenshotPath = getIntent().getStringExtra("screenshotPath");
        //Loads the bitmap from the file
        Bitmap bitmap = FileUtils.loadBitmap(screenshotPath);

        // With no readable file the drawing view gets no bitmap, getEditedBitmap returns null, and
        // Send does nothing.
        if (bitmap != null) {
            //This is needed because we are loading a bitmap from disk
            // and going to draw on top of it, so needs to be mutable
            bitmap = bitmap.copy(FileUtils.BITMAP_CONFIG, true);
            // ImageDrawingView.setImageBitmap throws a RuntimeException on an immutable bitmap and
            // keeps a second, unedited copy to redraw from.
            drawingView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on focus loss as well as gain; the margins are re-applied each time, while showBars
        // does nothing if the bars already count as visible.
        applyBarOffsets();
        showBars(800);
    }

    private void applyBarOffsets() {
        // The top bar is lifted by its own height and the button bar lowered by its own height,
        // parking both before any translation.
        setVerticalMargins(topBar, -topBarHeight, 0);
        setVerticalMargins(buttonBar, 0, -bottomBarHeight);
    }

    private void setVerticalMargins(View view, int topMargin, int bottomMargin) {
        // Views without RelativeLayout params are left untouched; left and right margins are reset
        // to 0.
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(0, topMargin, 0, bottomMargin);
            view.setLayoutParams(params);
        }
    }

    /**
     * Synchronized with hideBars because ShowBarsTask calls this from the Timer thread while
     * touches call hideBars on the UI thread.
     */
    private synchronized void showBars(int delay) {
        if (!barsVisible) {
            barsVisible = true;

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A translation of +topBarHeight cancels the -topBarHeight margin; e.g. a 56
                    // px bar has margin -56 plus translation 56, ending at 0. The button bar below
                    // uses -bottomBarHeight the same way.
                    ObjectAnimator topBarAnimation = ObjectAnimator.ofFloat(topBar, "translationY", topBarHeight);
                    topBarAnimation.setDuration(300);
                    topBarAnimation.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Visibility is set as the slide starts; hideBars never resets it, so
                            // after the first show the bars stay visible and only move.
                            topBar.setVisibility(View.VISIBLE);
                        }
                    });

                    ObjectAnimator buttonBarAnimation = ObjectAnimator.ofFloat(buttonBar, "translationY", -bottomBarHeight);
                    buttonBarAnimation.setDuration(300);
                    buttonBarAnimation.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            buttonBar.setVisibility(View.VISIBLE);
                        }
                    });

                    topBarAnimation.start();
                    buttonBarAnimation.start();
                }
            }, delay);
        }
    }

    private synchronized void hideBars(int delay) {
        if (barsVisible) {
            barsVisible = false;

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Targets are absolute translations, so the top bar ends its own height above
                    // its margined place, two heights above its unmargined place, and the button
                    // bar likewise below.
                    ObjectAnimator topBarAnimation = ObjectAnimator.ofFloat(topBar, "translationY", -topBarHeight);
                    topBarAnimation.setDuration(300);
                    ObjectAnimator buttonBarAnimation = ObjectAnimator.ofFloat(buttonBar, "translationY", bottomBarHeight);
                    buttonBarAnimation.setDuration(300);

                    topBarAnimation.start();
                    buttonBarAnimation.start();
                }
            }, delay);
        }
    }

    /**
     * Shared by back, undo and delete, dispatching on the clicked view's id; any other id does
     * nothing.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == Id.feedback_button_back) {
                finish(); //closes the activity
                return;
            }

            if (view.getId() == Id.feedback_button_undo) {
                // Removes only the latest kept stroke; the view redraws from its unedited copy, so
                // that stroke disappears.
                drawingView.undo();
                return;
            }

            if (view.getId() == Id.feedback_button_delete) {
                drawingView.clear();
                return;
            }
        }
    };

    private void bindListeners() {
        c_2.a(findViewById(Id.feedback_button_back), buttonListener);
        c_2.a(findViewById(Id.feedback_button_send), sendListener);
        c_2.a(findViewById(Id.feedback_button_comment), commentListener);

        c_2.a(findViewById(Id.feedback_button_undo), buttonListener);
        c_2.a(findViewById(Id.feedback_button_delete), buttonListener);

        colorButton = findViewById(Id.feedback_button_color);
        c_2.a(colorButton, colorListener);

        // Sets both the stroke color and the button tint to the ui_draw_color_1 color, so
        // colorButton must be found above.
        applyColor(getResources().getColor(Colors.ui_draw_color_1));
    }
    /**
     * Package-private; sendFeedback copies this field before finish sets it to null.
     */
    void setCallback(FeedbackCallback callback) {
        feedbackCallback = callback;
    }

    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Null when no screenshot was loaded; the click is then ignored and the activity stays
            // open.
            Bitmap screenshot = drawingView.getEditedBitmap();
            if (screenshot != null) {
                sendFeedback(screenshot);
            }
        }
    };

    private View.OnClickListener colorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ColorPicker picker = new ColorPicker(FeedbackActivity.this, new ColorPicker.ColorSelectListener() {
                @Override
                public void onColorSelected(int color) {
                    applyColor(color);
                }
            });
            picker.show(v);
        }
    };

    private void applyColor(int color) {
        if (drawingView == null) {
            return;
        }

        drawingView.setStrokeColor(color);
        colorButton.setTint(color);
    }

    /**
     * Each CommentPopup opens with this text and writes edits back here. The send thread reads it
     * when it runs.
     */
    private String comment = "";

    private View.OnClickListener commentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(FeedbackActivity.this);
            // Places the popup below the status bar and top bar with a 10 px gap; e.g. a 72 px
            // status bar and 168 px top bar give y = 250.
            int dialogY = FeedbackActivity.this.getResources().getDimensionPixelSize(Dimen.ui_top_bar_height) + statusBarHeight + 10;
            new CommentPopup(FeedbackActivity.this, comment, dialogY, new CommentPopup.CommentListener() {
                @Override
                public void onCommentChanged(String commentText) {
                    comment = commentText;
                }
            }).show(view);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        c_2.a(this,event);
        return super.dispatchTouchEvent(event);
    }

    private class ShowBarsTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread. showBars, synchronized with hideBars on the UI
            // thread, posts the animation to uiHandler.
            showBars(0);
        }
    }

    private void scheduleShowBars() {
        // Replacing the pending task means the bars return 1100 ms after the last touch, not the
        // first.
        if (showBarsTask != null) {
            showBarsTask.cancel();
        }

        showBarsTask = new ShowBarsTask();
        barsTimer.schedule(showBarsTask, 1100);
    }

    @SuppressLint("SimpleDateFormat")
    private void sendFeedback(final Bitmap screenshot) {
        //Delete the screenshot file
        if (screenshotPath != null) {
            // The in-memory edited bitmap is what gets sent; the boolean result of delete is
            // ignored.
            new File(screenshotPath).delete();
        }

        // Copied to a local because finish below sets feedbackCallback to null, possibly before
        // the thread reads it.
        final FeedbackCallback callback = feedbackCallback;

        new Thread(){
            @Override
            public void run(){
                if (callback != null) {

                    //comment and bitmap are sent through the feedback callback
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect.
                    screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bitmapByte = stream.toByteArray();
                    callback.onSend( comment , bitmapByte );
                }
            }
        }.start();

        // The toast and finish do not wait for the thread, so onClose from finish may come before
        // onSend.
        Toast.makeText(this, Strings.feedback_sent_toast, Toast.LENGTH_SHORT).show();

        finish();

        // Called after finish to set the exit animation; 0 gives the screen shown next no enter
        // animation.
        overridePendingTransition(0, Anim.feedback_activity_send_animation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        c_2.a(this,newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        c_2.a(this);
        // Stops the Timer thread and any pending ShowBarsTask.
        barsTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        c_2.b(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        c_2.c(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        c_2.d(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        c_2.e(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        c_2.f(this);
        super.onStop();
    }
}
