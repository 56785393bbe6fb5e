package com.jalriria;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilePicker extends ReactContextBaseJavaModule implements ActivityEventListener {
  // Picker
  private static final int FILE_PICKER_REQUEST = 1;
  private static final String NAME = "RNFilePicker";
  private static final String TEMP_FILE_NAME = "document";
  private static final String DEFAULT_FILE_TYPE = "image/*";

  // Param
  private static final String ALLOW_MULTIPLE_SELECTION = "allowMultipleSelection";
  private static final String FILE_TYPES = "fileTypes";
  private static final String MAX_FILE_SIZE_MB = "maxFileSizeMB";
  private int maxFileSizeMB = 10;

  // Data
  private static final String FILE_DATA = "data";
  private static final String FILE_NAME = "fileName";
  private static final String FILE_EXTENSION = "extension";
  private static final String FILE_TYPE = "type";
  private static final String FILE_SIZE = "fileSize";
  private static final String FILE_URI = "uri";
  private static final String ERROR_CODE = "error";
  private static final String ERROR_CODE_USER_CANCEL = "1";
  private static final String ERROR_CODE_FILE_MAX_SIZE = "2";
  private static final String ERROR_CODE_GENERAL = "3";
  private static final String ERROR_CODE_OUT_OF_STORAGE = "4";

  private Promise callback;

  public FilePicker(ReactApplicationContext reactContext) {
    super(reactContext);
    reactContext.addActivityEventListener(this);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void chooseFile(final ReadableMap properties, final Promise promise) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);

    //  Check if we have file types specified
    if (properties.hasKey(FILE_TYPES) && !properties.isNull(FILE_TYPES)) {
      ArrayList<Object> list = properties.getArray(FILE_TYPES).toArrayList();
      intent.setType("*/*");
      intent.putExtra(Intent.EXTRA_MIME_TYPES, list.toArray(new String[list.size()]));
    } else {
      // If not, display only images by default
      intent.setType(DEFAULT_FILE_TYPE);
    }

    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, (
            properties.hasKey(ALLOW_MULTIPLE_SELECTION) && !properties.isNull(ALLOW_MULTIPLE_SELECTION)
                    ? properties.getBoolean(ALLOW_MULTIPLE_SELECTION) : false));

    // When the key is absent, isNull also returns true, so the limit is kept.
    if (!properties.isNull(MAX_FILE_SIZE_MB)) {
      try {
        // The limit is stored on the module and keeps its value for later calls that pass no size;
        // a value that cannot be read as an int leaves the previous limit in place.
        maxFileSizeMB = properties.getInt(MAX_FILE_SIZE_MB);
      } catch (Exception e) {
      }
    }
    // Only one pending promise is held, so a second call before the result arrives replaces the
    // first, and the first is never settled.
    callback = promise;
    getReactApplicationContext().startActivityForResult(intent, FILE_PICKER_REQUEST, Bundle.EMPTY);
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put("ERROR_CODE_USER_CANCEL", ERROR_CODE_USER_CANCEL);
    constants.put("ERROR_CODE_FILE_MAX_SIZE", ERROR_CODE_FILE_MAX_SIZE);
    constants.put("ERROR_CODE_GENERAL", ERROR_CODE_GENERAL);
    return constants;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Results that arrive with no pending call, or for another module's request, are dropped, so
    // the promise is only settled from here, once.
    if (callback == null || requestCode != FILE_PICKER_REQUEST) {
      return;
    }

    WritableArray files = Arguments.createArray();
    // Picker finished with a selection
    if (requestCode == FILE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
      if (data == null) {
        files.pushMap(getMapItem(ERROR_CODE, ERROR_CODE_GENERAL));
        callback.resolve(files);
      } else {

        try {
          files = getSelectedFilesData(data);
          callback.resolve(files);
        } catch (Exception e) {
          files.pushMap(getMapItem(ERROR_CODE, ERROR_CODE_GENERAL));
          callback.resolve(files);
        }
      }
    } else {
      files.pushMap(getMapItem(ERROR_CODE, ERROR_CODE_USER_CANCEL));
      callback.resolve(files);
    }
    callback = null;
  }

  @Override
  public void onNewIntent(Intent intent) {

  }

  /**
   * Returns the mapped data for every selected file
   */
  private WritableArray getSelectedFilesData(Intent data) {
    final ContentResolver contentResolver = getReactApplicationContext().getContentResolver();
    WritableArray results = Arguments.createArray();
    // With multiple selection the picker returns the items in ClipData, and getData is not used in
    // that case.
    if (data.getClipData() != null) {
      // if multiple items have been selected
      for (int i = 0; i < data.getClipData().getItemCount(); i++) {
        Uri uri = data.getClipData().getItemAt(i).getUri();
        WritableMap fileData = getFileDataFromURI(uri, contentResolver);
        results.pushMap(fileData);
      }
    } else {
      Uri uri = data.getData();
      WritableMap fileData = getFileDataFromURI(uri, contentResolver);
      results.pushMap(fileData);
    }

    return results;
  }

  /**
   * Returns a map holding a single key/value entry
   */
  private WritableMap getMapItem(String errorKey, String errorValue) {
    WritableMap map = Arguments.createMap();
    map.putString(errorKey, errorValue);
    return map;
  }

  /**
   * Check if storage is available
   */
  private boolean isStorageAvailable() {
    final File cacheDirectory = getReactApplicationContext().getExternalCacheDir();
    StatFs stats = new StatFs(cacheDirectory.getPath());
    long bytesAvailable = stats.getAvailableBytes();
    // The limit is computed in long arithmetic before the comparison, so 10 MB becomes 10485760
    // bytes.
    return bytesAvailable > maxFileSizeMB * 1024L * 1024;
  }

  /**
   * Returns the mapped data for a file given a file uri and the associated
   * content resolver for the given file
   */
  private WritableMap getFileDataFromURI(Uri uri, ContentResolver contentResolver) {
    WritableMap map = Arguments.createMap();

    // create cursor
    Cursor cursor = contentResolver.query(uri, new String[]{OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME}, null, null, null, null);
    // check if storage is available
    if (!isStorageAvailable()) {
      if (cursor != null) {
        cursor.close();
      }
      map.putString(ERROR_CODE, ERROR_CODE_OUT_OF_STORAGE);
      return map;
    }

    try {
      long fileSize = 0;
      File file = null;
      String fileName;

      if (cursor != null && cursor.moveToFirst()) {
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

        fileSize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)); //SIZE
        fileName = cursor.getString(nameIndex); //NAME
      } else {
        // Without provider metadata, the name comes from the file, and that file may be a cache
        // copy named document plus a number.
        file = getFile(uri, "");
        fileName = file.getName();
      }

      // If the file could be read through the cursor, it is copied now, with an extension taken
      // from the URL-encoded display name; spaces are encoded as %20 rather than +.
      if (file == null) file = getFile(uri, MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(fileName, "UTF-8").replace("+", "%20")));

      if (fileSize == 0) {
        fileSize = file.length();
      }

      // The same long product as the storage check; a size reported as 0 has already been replaced
      // with the copied file's length.
      if (fileSize > maxFileSizeMB * 1024L * 1024) {
        map.putString(ERROR_CODE, ERROR_CODE_FILE_MAX_SIZE);
        return map;
      }

      map.putString(FILE_URI, file.getPath());
      map.putString(FILE_SIZE, Long.toString(fileSize));
      map.putString(FILE_NAME, fileName);
      // The extension is taken from the URI path first; the display name with whitespace removed
      // is used only when that gives an empty result.
      String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath()); // Try get extension from uri
      if (fileExtension.isEmpty()) fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileName.replaceAll("\\s+", "")); // fallback with name
      map.putString(FILE_EXTENSION, fileExtension);
      map.putString(FILE_TYPE, contentResolver.getType(uri));
    } catch (Exception e) {
      map.putString(ERROR_CODE, ERROR_CODE_GENERAL);
    } finally {
      // safe close of cursor
      if (cursor != null) {
        cursor.close();
      }
    }
    return map;
  }

  /**
   * Returns a File for the given Uri, copying its content into a new file
   * when no file exists at the Uri's path
   */
  private File getFile(Uri uri, String extension) throws IOException {
    // Only a file URI names a real file; a provider's content is always copied into the cache, and
    // a failed copy is thrown to the caller.
    File file = new File(uri.getPath());
    if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || !file.exists()) {
      file = createFile(uri, extension);
    }
    return file;
  }

  /**
   * Copies the content of the uri into a new file in the external cache directory
   */
  private File createFile(Uri uri, String extension) throws IOException {
    Context context = getReactApplicationContext();
    // Each copy gets a new file: document, a unique number and the extension.
    File file = File.createTempFile(TEMP_FILE_NAME, extension.isEmpty() ? "" : "." + extension, context.getExternalCacheDir());
    try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
         OutputStream outputStream = new FileOutputStream(file)) {
      byte[] buffer = new byte[1024 * 4];
      int count;
      while ((count = inputStream.read(buffer)) != -1)
        outputStream.write(buffer, 0, count);
      outputStream.flush();
      return file;
    }
  }

}
