/*
 * Reads the device's advertising ID and limit-ad-tracking flag by binding to the advertising ID
 * service in the package named by PlayServices.GMS_PACKAGE and calling it through raw Binder
 * transactions. getAdvertisingIdInfo binds with an AdServiceConnection and waits on its one-slot
 * queue for the binder that onServiceConnected puts there. It then wraps that binder in
 * AdvertisingIdService for the two calls and unbinds whether or not they succeed.
 */
package api.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when this package is not installed,
            // which ends the call before any binding is attempted.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            AdServiceConnection serviceConnection = new AdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage(PlayServices.GMS_PACKAGE);
            // bindService returns false when no matching service can be bound; then nothing is
            // connected and an IOException is raised instead.
            boolean bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (bound) {
                AdvertisingIdService service;
                try {
                    // A connection may only be used once
                    if (serviceConnection.connected) {
                        throw new IllegalStateException();
                    }
                    serviceConnection.connected = true;
                    // take() blocks until onServiceConnected supplies the binder, so calling this
                    // method on the thread that delivers service callbacks would wait forever.
                    service = new AdvertisingIdService(serviceConnection.binders.take());
                    return new Info(service.getId(), service.isLimitAdTrackingEnabled());
                } finally {
                    // Unbinding in finally releases the service after both reads, or after any
                    // exception thrown between binding and return.
                    context.unbindService(serviceConnection);
                }
            } else {
                throw new IOException("Google Play connection failed");
            }

        } catch (Throwable exception) {
            // The catch covers the package lookup, the binding and both remote calls, so callers
            // receive the original exception type even though no throws clause declares it.
            throw sneakyThrow(exception);
        }
    }

    /**
     * Rethrows any throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public static final class Info {
        public final String id;
        private final boolean limitAdTracking;

        Info(String adId, boolean limitAdTrackingEnabled) {
            this.id = adId;
            this.limitAdTracking = limitAdTrackingEnabled;
        }
    }

    static final class AdvertisingIdService implements IInterface {
        private IBinder binder;

        public AdvertisingIdService(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public final IBinder asBinder() {
            return binder;
        }

        public final String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // readException rethrows any exception the remote side wrote into the reply before
                // the string is read.
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public final boolean isLimitAdTrackingEnabled() throws RemoteException {
            // Starts true, so only a reply int of exactly 0 yields false; any other value reports
            // tracking as limited.
            boolean limitAdTracking = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(1);
                binder.transact(2, data, reply, 0);
                reply.readException();
                if (0 == reply.readInt()) {
                    limitAdTracking = false;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }

    static final class AdServiceConnection implements ServiceConnection {
        boolean connected;
        final LinkedBlockingQueue<IBinder> binders;

        private AdServiceConnection() {
            this.connected = false;
            // Capacity 1 holds the single binder handed from the connection callback to the
            // waiting take().
            this.binders = new LinkedBlockingQueue(1);
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binders.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    }
}
