/*
 * Checks the bill screens' rules by handing recognised text lines straight to a controller, with
 * no camera involved. overlay() attaches a callback that records each sent value array in the
 * shared sent list, plus a display that ignores its labels. read() wraps each line in an OCR
 * Result with the given confidence and passes it to handleResult. setUp turns sound off, builds a
 * plain activity and gives LayoutHelper its context, which both the controllers and the fitting
 * test use.
 */
package com.obnefen.scanandpay.ui.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbelio.mobilebank30.Launcher;
import com.obnefen.scanandpay.ui.ScanConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.scan.core.Result;
import display.util.LayoutHelper;
import scanner.ScanCallback;
import scanner.ScanResult;

/** The rules the bill overlays apply to recognised lines before they send a result. */
@RunWith(RobolectricTestRunner.class)
public class ScanOverlayRulesTest {
  /**
   * The reference line; it comes back as 1234567897, without the # marks.
   */
  private static final String REF = "#1234567897#";
  /**
   * The amount line; it comes back as 12345.0.
   */
  private static final String AMOUNT = "12345 00 5 >";
  /**
   * freeOrder clears this list before each run. The fixed-order test instead keeps it across two
   * reads of one screen, so entry 0 is the first result ever sent.
   */
  private final List<String[]> sent = new ArrayList<>();
  private Activity activity;

  @Before
  public void setUp() {
    ScanConfig.of(Launcher.parseExtras("extra.sound=false"));
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    LayoutHelper.setContext(activity);
  }

  private <T extends BaseScanController<Result>> T overlay(T controller) {
    controller.setListener(new ScanCallback() {
      @Override
      public void onScanCancel() {
      }

      @Override
      public void onScanResult(ScanResult result) {
        sent.add(result.getValues());
      }
    });
    // Labels are discarded because only the sent values are checked.
    controller.setDisplay(labels -> { });
    return controller;
  }

  /** Each line as one recognised frame, the bar animations played out in between. */
  private List<String[]> read(BaseScanController<Result> controller, float confidence, String... lines) {
    for (String line : lines) {
      // Only the text and the confidence are set on the frame passed to handleResult.
      Result frame = Result.forOcr(null);
      frame.setText(line);
      frame.setConfidence(confidence);
      controller.handleResult(frame, new ArrayList<Long>());
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
    return sent;
  }

  private List<String[]> freeOrder(String... lines) {
    sent.clear();
    return read(overlay(new ValidatedStepScreen(activity)), 0, lines);
  }

  @Test
  public void seFreeOrderCompletesByTheRecipientSuffix() {
    // The recipient suffix decides what completes the set. #06# alone sends only the recipient,
    // but after a reference it sends nothing. #42# after a reference sends reference and
    // recipient, but nothing if an amount was read too. #41# sends only when reference, recipient
    // and amount are all present, and #99# never sends.
    assertArrayEquals(new String[] {null, null, "50501055#06#"}, freeOrder("50501055#06#").get(0));
    assertEquals(0, freeOrder(REF, "50501055#06#").size());
    assertArrayEquals(new String[] {"1234567897", null, "50501055#42#"}, freeOrder(REF, "50501055#42#").get(0));
    assertEquals(0, freeOrder(REF, AMOUNT, "50501055#42#").size());
    assertEquals(0, freeOrder(REF, "50501055#41#").size());
    assertArrayEquals(new String[] {"1234567897", "12345.0", "50501055#41#"},
        freeOrder(REF, "50501055#41#", AMOUNT).get(0));
    assertEquals(0, freeOrder(REF, AMOUNT, "50501055#99#").size());
  }

  @Test
  public void seFixedOrderTakesReferenceAmountRecipientInTurn() {
    SequentialStepScreen screen = overlay(new SequentialStepScreen(activity));
    screen.setupViews(new LinearLayout(activity), new TextView(activity));
    // Amount and recipient read before the reference are ignored, and a recipient straight after
    // the reference sends nothing. On the second read of the same screen, an amount followed by
    // the recipient completes the set.
    assertEquals(0, read(screen, 0, AMOUNT, "50501055#41#", REF, "50501055#41#").size());
    assertArrayEquals(new String[] {"1234567897", "12345.0", "50501055#41#"},
        read(screen, 0, AMOUNT, "50501055#41#").get(0));

    sent.clear();
    screen = overlay(new SequentialStepScreen(activity));
    screen.setupViews(new LinearLayout(activity), new TextView(activity));
    // On a fresh screen, a #42# recipient straight after the reference completes the fixed order
    // without an amount.
    assertArrayEquals(new String[] {"1234567897", null, "50501055#42#"}, read(screen, 0, REF, "50501055#42#").get(0));
  }

  @Test
  public void fiBarcodeNeedsConfidenceOne() {
    String code = "421123456000007859999999900000000000000000012345250131";
    CardDataOverlay overlay = overlay(new CardDataOverlay(activity));
    LinearLayout bars = new LinearLayout(activity);
    overlay.setupViews(bars, new TextView(activity));
    // The same code sends nothing at confidence 0.9 and sends at 1, with the account first. The
    // step2 bar shows the amount with a space between thousands and a decimal comma.
    assertEquals(0, read(overlay, 0.9f, code).size());
    assertEquals("FI2112345600000785", read(overlay, 1f, code).get(0)[0]);
    TextView amount = bars.findViewById(scanner.R.id.step2).findViewById(scanner.R.id.value);
    assertEquals("999 999,99", amount.getText().toString());
  }

  @Test
  public void portraitContentKeepsItsShape() {
    // Fitting a 7 by 10 shape must keep width equal to height × 7 / 10 in integer arithmetic.
    Rect rect = LayoutHelper.computeFittedRect(activity, 0, 7, 10);
    assertEquals(rect.height() * 7 / 10, rect.width());
  }
}
