/*
 * Returns one installation id per process, cached in a static field and persisted in shared
 * preferences. The first call reads the stored preference. If that is absent, it takes an id from
 * a legacy file and deletes the file, or generates a new id, then saves the result. The method is
 * synchronized, so concurrent first calls share a single id.
 */
package api.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

/** Provides an installation id that is kept in shared preferences. */
public final class InstallationId {
   private static String installationId = null;

   public static synchronized String getInstallationId(Context context) {
      if (installationId == null) {
         String value = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("AF_INSTALLATION", null);
         if (value != null) {
            installationId = value;
         } else {
            File guidFile = new File(context.getFilesDir(), "AF_INSTALLATION");
            try {
               if (!guidFile.exists()) {
                  PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                  // Generated ids are the install time in milliseconds, a dash and a non-negative
                  // random long, for example 1400000000000-42.
                  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                     long firstInstallTime = packageInfo.firstInstallTime;
                     Random random = new Random();
                     long randomPart = random.nextLong();
                     if (randomPart < 0){
                         randomPart = Math.abs(randomPart);
                     }
                     installationId = firstInstallTime+"-"+randomPart;
                  } else {
                     installationId = UUID.randomUUID().toString();
                  }
               } else {
                  // The legacy file's id is read, the file is deleted, and the id is saved to
                  // preferences below.
                  installationId = readFile(guidFile);
                  guidFile.delete();
               }
               // The id is saved before returning, so later processes read it from preferences
               // instead of generating a new one.
               value = installationId;
               SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
               SharedPreferences.Editor editor = prefs.edit();
               editor.putString("AF_INSTALLATION", value);
               // apply writes to disk asynchronously. commit, used below GINGERBREAD where apply
               // does not exist, writes synchronously.
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                  editor.apply();
               } else {
                  editor.commit();
               }
            } catch (Exception e) {
               // Any failure here, such as a missing package entry or an unreadable file, reaches
               // the caller as an unchecked RuntimeException.
               throw new RuntimeException(e);
            }
         }
      }
      return installationId;
   }

   private static String readFile(File file) throws IOException {
      RandomAccessFile input = null;
      byte[] bytes = null;
      try {
          input = new RandomAccessFile(file, "r");
          // The whole file is read into one array sized by its length.
          bytes = new byte[(int)input.length()];
          input.readFully(bytes);
      } finally {
          if (input != null) {
              try {
                  input.close();
              } catch (IOException ignored) {
              }
          }
      }
      // A read error goes to the caller, so the file is kept and no id is saved; bytes are decoded
      // with the platform charset.
      return new String(bytes);
   }
}
