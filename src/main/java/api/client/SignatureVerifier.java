/*
 * Singleton tied to the application context that matches a package's single signing certificate
 * against a list of known signatures. getInstance initializes SignatureDb with the context once,
 * before it builds the first instance.
 */
package api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

public class SignatureVerifier {
    private static SignatureVerifier instance;
    private final Context appContext;

    private SignatureVerifier(Context context) {
        // Keeps the application context rather than the caller's context.
        this.appContext = context.getApplicationContext();
    }

    static SignatureDb.KnownSignature matchSignature(PackageInfo packageInfo, SignatureDb.KnownSignature... knownSignatures) {
        // A package with no signatures, or with more than one, matches nothing. Otherwise the
        // first known signature equal to the certificate bytes is returned.
        if (packageInfo.signatures == null) {
            return null;
        }
        if (packageInfo.signatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        SignatureDb.SignatureBytes signatureBytes = new SignatureDb.SignatureBytes(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < knownSignatures.length; i++) {
            if (knownSignatures[i].equals(signatureBytes)) {
                return knownSignatures[i];
            }
        }
        return null;
    }

    public static SignatureVerifier getInstance(Context context) {
        // A null context throws here, before the lock is taken.
        Preconditions.checkNotNull(context);
        synchronized (SignatureVerifier.class) {
            if (instance == null) {
                SignatureDb.init(context);
                instance = new SignatureVerifier(context);
            }
        }
        return instance;
    }
}
