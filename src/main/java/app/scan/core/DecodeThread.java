/*
 * Runs the decoder on its own looper thread. The constructor builds the hint map. run then picks a
 * decode handler by the host's document type, releases the latch and loops. getHandler blocks on
 * that latch, so the thread must be started before its handler is requested.
 */
package app.scan.core;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import scanner.DocumentType;
import app.idcard.BarcodeDecodeHandler;
import app.idcard.CompositeDecodeHandler;
import app.idcard.ImageDecodeHandler;
import app.idcard.PlainDecodeHandler;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

  private app.idcard.DecodeHandler decoder;
  private final CaptureHost captureHost;
  private final Map<DecodeHintType,Object> hints;
  /**
   * Counted down once in run, after decoder is assigned; getHandler waits on it.
   */
  private final CountDownLatch handlerReady;

  public DecodeThread(CaptureHost captureHost,
               Collection<BarcodeFormat> decodeFormats,
               Map<DecodeHintType,?> baseHints,
               String characterSet) {

    this.captureHost = captureHost;
    handlerReady = new CountDownLatch(1);

    hints = new EnumMap<DecodeHintType,Object>(DecodeHintType.class);

    if (baseHints != null) {
      hints.putAll(baseHints);
    }

    if (decodeFormats == null || decodeFormats.isEmpty()) {
      // A null or empty format list means all primary and secondary formats; a fresh EnumSet is
      // built rather than filling the caller's collection.
      decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
      decodeFormats.addAll(DecodeFormatManager.PRIMARY_FORMATS);
      decodeFormats.addAll(DecodeFormatManager.SECONDARY_FORMATS);
    }
    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

    if (characterSet != null) {
      hints.put(DecodeHintType.CHARACTER_SET, characterSet);
    }
    // The host receives possible result points through its ResultPointCallback side.
    hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, captureHost);
  }

  public Handler getHandler() {
    try {
      // Blocks until run has created the decoder; if interrupted, it returns the field as it
      // stands, null when run has not set it yet.
      handlerReady.await();
    } catch (InterruptedException ie) {
      // continue?
    }
    return decoder;
  }

  @Override
  public void run() {
    // Prepares this thread's looper before any decoder is built, so the decoders are created on a
    // thread that has one.
    Looper.prepare();

    DocumentType documentType = captureHost.getDocumentType();
    switch(documentType) {
      case FOREIGN_PASSPORT:
        decoder = PlainDecodeHandler.createPlainHandler(captureHost, hints);
        break;
      case SE_BILLS_FREE_STEPS:
      case SE_BILLS_FIXED_STEPS:
        decoder = ImageDecodeHandler.createSeBillHandler(captureHost, hints);
        break;
      case NO_BILLS_SINGLE_STEP:
      case NO_BILLS_THREE_STEP:
        decoder = ImageDecodeHandler.createNoBillHandler(captureHost, hints);
        break;
      case DK_BILLS:
        decoder = ImageDecodeHandler.createDkBillHandler(captureHost, hints);
        break;
      case DK_PASSPORT:
        decoder = CompositeDecodeHandler.createPassportChain(captureHost, hints);
          break;
        case DK_DRIVERS_LICENSE_AFTER_2013:
            decoder = CompositeDecodeHandler.createLicenseAfter2013Chain(captureHost, hints);
            break;
        case DK_DRIVERS_LICENSE_1997_TO_2013:
            decoder = CompositeDecodeHandler.createLicense1997To2013Chain(captureHost, hints);
            break;
        case DK_DRIVERS_LICENSE_PRE_1997:
            decoder = CompositeDecodeHandler.createLicensePre1997Chain(captureHost, hints);
            break;
        case DK_IDENTIFICATION_CARDS_PROTECTED_ADDRESS:
            decoder = CompositeDecodeHandler.createProtectedAddressChain(captureHost, hints);
            break;
        case DK_IDENTIFICATION_CARDS: 
            decoder = BarcodeDecodeHandler.createIdCardHandler(captureHost, hints);
            break;
        case FI_BARCODES:
            decoder = BarcodeDecodeHandler.createFiBarcodeHandler(captureHost, hints);
            break;
      default:
          // An unmatched document type throws before the latch is counted down.
          throw new RuntimeException("Recognition mode not configured correctly");
    }

    // Released only after decoder is assigned; loop then processes this thread's message queue and
    // does not return while the looper runs.
    handlerReady.countDown();
    Looper.loop();
  }

    public void setResultCallback(ResultCallback callback) {
        // Reads decoder directly without waiting on the latch, so run must have set it first.
        decoder.setCallback(callback);
    }

    public void setReturnFrames(boolean on) {
        decoder.setReturnFrames(on);
    }
}
