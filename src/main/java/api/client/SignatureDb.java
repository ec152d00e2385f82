package api.client;

import android.content.Context;

import java.util.Arrays;

/**
 * Known package signatures, compared by their bytes.
 */
final class SignatureDb {
    private static Context appContext;

    /**
     * Keeps the application context; later calls change nothing.
     */
    static synchronized void init(Context context) {
        // A null context is ignored, so a later call can still set it.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    abstract static class KnownSignature {
        abstract byte[] getBytes();

        @Override
        public boolean equals(Object other) {
            // Equality and hash follow the bytes, so equal signatures held by different objects
            // match in sets and maps.
            return other instanceof KnownSignature && Arrays.equals(getBytes(), ((KnownSignature) other).getBytes());
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(getBytes());
        }
    }

    static final class SignatureBytes extends KnownSignature {
        private final byte[] bytes;

        SignatureBytes(byte[] bytes) {
            // The array is kept as given, so changing it afterwards changes equals and hashCode.
            this.bytes = bytes;
        }

        @Override
        byte[] getBytes() {
            return this.bytes;
        }
    }
}
