/*
 * Runs the card scan end to end under Robolectric. scan() puts the protected-address mode and the
 * four expected card lines into an intent, starts ScanAndPayScanActivity through Launcher, and
 * feeds it frames of a card picture. One test then reads the activity's result; the other reads
 * the colours of the overlay bars. Only the address extra varies between the tests, so one case
 * matches all four lines and the other misses on the address alone.
 */
package app.idcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.lorbelio.mobilebank30.Launcher;
import com.obnefen.scanandpay.ui.ScanAndPayScanActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The DK ID card with protected address, its four lines read by the text recognizer and matched. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Launcher.FrameCamera.class)
public class ProtectedAddressScanTest {
  /**
   * Name, address, locality, and postal code with city, in the order of the extras; scan() swaps
   * index 1 for its address argument.
   */
  private static final String[] CARD = {"Jens Peter Hansen", "Vestergade 12, 3. th.", "Sønderby", "8000 Aarhus C"};

  /**
   * Returns the activity once Launcher.scan has fed it the given number of frames; callers inspect
   * its finishing state, result or views afterwards.
   */
  private Activity scan(String address, int frames) {
    Intent intent = new Intent()
        .putExtra("extra.mode", "DK_IDENTIFICATION_CARDS_PROTECTED_ADDRESS")
        .putExtra("extra.identitycard_fullname", CARD[0])
        .putExtra("extra.identitycard_address", address)
        .putExtra("extra.identitycard_locality", CARD[2])
        .putExtra("extra.identitycard_postalandcity", CARD[3]);
    Activity activity = Launcher.start(ScanAndPayScanActivity.class, intent).get();
    // Every frame is decoded from the same card picture in the test resources, so only the extras
    // decide whether a line matches.
    Launcher.scan(activity, frames, new String[0], BitmapFactory.decodeStream(
        getClass().getResourceAsStream("/scanner/dk_id_card_protected_address.png")));
    return activity;
  }

  @Test
  public void cardLinesMatchingTheExtrasAreReturnedWithTheBarcode() {
    // Ten frames with the address that matches the card.
    Activity activity = scan(CARD[1], 10);

    // A full match finishes with result code 100. The result array holds "0101901234" ahead of the
    // four card lines.
    assertEquals(100, shadowOf(activity).getResultCode());
    // The accepted lines keep the space that joins the words read in each band.
    assertArrayEquals(new String[] {"0101901234", " " + CARD[0], " " + CARD[1], " " + CARD[2], " " + CARD[3]},
        shadowOf(activity).getResultIntent().getStringArrayExtra("return.result"));
  }

  @Test
  public void aLineThatDoesNotMatchKeepsTheScanGoingWithTheOtherLinesShownAccepted() {
    // House number 14 against the card's 12, over only three frames; the activity must still be
    // running.
    Activity activity = scan("Vestergade 14, 3. th.", 3);

    assertFalse(activity.isFinishing());
    // The overlay's four line bars, coloured by the progress in FieldOptions: only the address is declined.
    ViewGroup viewfinder = activity.findViewById(scanner.R.id.viewfinder_view);
    // Colours are collected in child order, and only from children drawn with a GradientDrawable,
    // so the list holds one entry per line bar.
    List<Integer> colors = new ArrayList<>();
    for (int i = 0; i < viewfinder.getChildCount(); i++) {
      if (viewfinder.getChildAt(i).getBackground() instanceof GradientDrawable) {
        colors.add(((GradientDrawable) viewfinder.getChildAt(i).getBackground()).getColor().getDefaultColor());
      }
    }
    int accepted = activity.getColor(scanner.R.color.part_scan_accepted);
    int declined = activity.getColor(scanner.R.color.part_scan_declined);
    // The order follows CARD: name, address, locality, postal code; only the second bar is
    // declined.
    assertEquals(Arrays.asList(accepted, declined, accepted, accepted), colors);
  }
}
