/*
 * Loads font data into read-only memory-mapped ByteBuffers, either from a content URI or from a
 * raw resource. The resource path runs createTempFile, copyResourceToFile, writeStreamToFile and
 * mapFile, then deletes the temp file. loadUriBuffers maps URIs through mapUriToBuffer. Failures
 * come back as null or false instead of exceptions.
 */
package ads.mediation;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TypefaceCompatUtil {
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * Null results from a failed temp-file creation or a failed copy; once the file exists, finally
   * deletes it on every path.
   */
  public static ByteBuffer createTempFontBuffer(Context context, Resources resources, int resourceId) {
    ByteBuffer fontBuffer = null;
    File tempFile = createTempFile(context);
    if (tempFile == null) {
      return null;
    }

    try {
      if (!copyResourceToFile(tempFile, resources, resourceId)) {
      } else {
        fontBuffer = mapFile(tempFile);
      }
    } finally {
      tempFile.delete();
    }

    return fontBuffer;
  }

  public static boolean copyResourceToFile(File target, Resources resources, int resId) {
    InputStream is = null;

    try {
      is = resources.openRawResource(resId);
      return writeStreamToFile(target, is);
    } finally {
      closeQuietly(is);
    }
  }

  public static boolean writeStreamToFile(File target, InputStream source) {
    FileOutputStream destination = null;
    // The previous thread policy returned here is restored in finally, even when the copy fails.
    StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();

    try {
      // Passing false truncates the target instead of appending.
      destination = new FileOutputStream(target, false);
      byte[] buffer = new byte[1024];

      int bytesRead;
      while ((bytesRead = source.read(buffer)) != -1) {
        destination.write(buffer, 0, bytesRead);
      }

      return true;
    } catch (IOException e) {
      Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
      return false;
    } finally {
      closeQuietly(destination);
      StrictMode.setThreadPolicy(policy);
    }
  }

  public static File createTempFile(Context context) {
    File cacheDir = context.getCacheDir();
    if (cacheDir == null) {
      return null;
    } else {
      // The name combines process and thread ids with suffixes 0 to 99; createNewFile skips
      // existing names, and null comes back if none succeeds.
      String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";

      for (int i = 0; i < 100; ++i) {
        File file = new File(cacheDir, prefix + i);

        try {
          if (file.createNewFile()) {
            return file;
          }
        } catch (IOException ignored) {
        }
      }

      return null;
    }
  }

  /**
   * Returns null when no descriptor is returned or an IOException occurs; try-with-resources
   * closes the descriptor and stream.
   */
  public static ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
    ByteBuffer byteBuffer = null;
    ContentResolver resolver = context.getContentResolver();

    try (
      ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r", cancellationSignal);
    ) {
      if (fd == null) {
        return null;
      }

      try (
        FileInputStream fis = new FileInputStream(fd.getFileDescriptor());
      ) {
        FileChannel channel = fis.getChannel();
        long size = channel.size();
        byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
      }
    } catch (IOException ignored) {
      byteBuffer = null;
    }

    return byteBuffer;
  }

  public static ByteBuffer mapFile(File file) {
    ByteBuffer byteBuffer = null;

    try (
      FileInputStream inputStream = new FileInputStream(file);
    ) {
      FileChannel channel = inputStream.getChannel();
      long size = channel.size();
      byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
    } catch (IOException ignored) {
    }

    return byteBuffer;
  }

  public static Map<Uri, ByteBuffer> loadUriBuffers(Context context, FontsContractCompat.FontInfo[] fonts, CancellationSignal cancellationSignal) {
    HashMap<Uri, ByteBuffer> uriBuffers = new HashMap<>();

    for (FontsContractCompat.FontInfo font : fonts) {
      // Only result code 0 is mapped, each URI once, and a failed mapping is stored as null.
      if (font.getResultCode() == 0) {
        Uri uri = font.getUri();
        if (!uriBuffers.containsKey(uri)) {
          uriBuffers.put(uri, mapUriToBuffer(context, cancellationSignal, uri));
        }
      }
    }

    return Collections.unmodifiableMap(uriBuffers);
  }
}
