package api.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Use to wrap a Java {@link java.lang.Object} reference. */
public interface ObjectWrapper extends IInterface {

  /** Local-side IPC implementation stub class. */
  abstract class Stub extends Binder implements ObjectWrapper {

    /** Create a binder. */
    public Stub() {
      // This descriptor must match the string used in asInterface and onTransact, or binder
      // lookups will fail.
      attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
    }

    /**
     * Cast an {@link android.os.IBinder} object into an {@link ObjectWrapper} interface,
     * generating a proxy if needed.
     */
    public static ObjectWrapper asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      // An object in the same process is returned directly; a binder from another process is
      // wrapped in a Proxy.
      return iInterface instanceof ObjectWrapper ? (ObjectWrapper) iInterface : new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean result = true;
      switch (code) {
        // Answers the descriptor query with the interface name; every other code is passed to
        // Binder.
        case INTERFACE_TRANSACTION:
             reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
             break;
         default:
             result = super.onTransact(code, data, reply, flags);
             break;
      }
      return result;
    }

    /**
     * Private Proxy class.
     */
    static final class Proxy implements ObjectWrapper {

      /**
       * The Proxy defines no transactions of its own and only holds the remote binder.
       */
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public final IBinder asBinder() {
        return remote;
      }
    }
  }
}
