/*
 * Reads the advertising id and the limit-ad-tracking flag from the Google Play services
 * advertising id service. getAdvertisingIdInfo refuses the main thread, checks that the Play Store
 * package is installed, and binds to the service. It then blocks until AdvertisingConnection hands
 * over the binder and makes two raw Parcel transactions through AdvertisingInterface, unbinding
 * afterwards. Any Throwable, checked or not, leaves through sneakyThrow unchanged and undeclared.
 */
package com.meldabex.adv.help;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {

    public static AdInfo getAdvertisingIdInfo(final Context context) {
        try {
            // The binder handoff below blocks the calling thread, so a call on the main looper is
            // rejected before any work starts.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot be called from the main thread");
            }
            // getPackageInfo throws NameNotFoundException when the Play Store package is absent,
            // which ends the call before binding. The returned info itself is not used.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);

            final AdvertisingConnection connection = new AdvertisingConnection();
            final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            // A false result means no connection will arrive, so the IOException stops the call
            // instead of waiting on the queue.
            final boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                throw new IOException("Google Play connection failed");
            }
            try {
                // getBinder uses take() with no timeout, so this waits until onServiceConnected
                // delivers the binder or the thread is interrupted.
                final AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
                return new AdInfo(adInterface.getId(), adInterface.isLimitAdTrackingEnabled(true));
            } finally {
                // Unbinding in finally releases the connection whether the transactions return or
                // throw.
                context.unbindService(connection);
            }
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final static class AdvertisingConnection implements ServiceConnection {
        boolean bound = false;
        /**
         * A capacity of one makes this a single-binder handoff from the connection callback to the
         * waiting caller.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        public final IBinder getBinder() throws InterruptedException {
            // Only the first call may wait for the binder; the flag is set then, and any later
            // call on the same connection throws IllegalStateException.
            if (bound) throw new IllegalStateException();
            bound = true;
            return binderQueue.take();
        }

        public final void onServiceConnected(final ComponentName name, final IBinder service) {
            try {
                // put blocks if a binder is already queued. An interrupt is caught and ignored,
                // which leaves the binder undelivered.
                this.binderQueue.put(service);
            } catch (final InterruptedException e) {
            }
        }

        public final void onServiceDisconnected(final ComponentName name) {
        }
    }

    private final static class AdvertisingInterface implements IInterface {
        private IBinder binder;

        public AdvertisingInterface(final IBinder pBinder) {
            binder = pBinder;
        }

        public final IBinder asBinder() {
            return binder;
        }

        public final String getId() throws RemoteException {
            // Both parcels come from the shared pool and are recycled in finally on every path,
            // including a failed transaction.
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            String id;
            try {
                // The descriptor goes first so the receiving side can check the interface token
                // before reading arguments.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                // readException rethrows any exception the remote side wrote into the reply,
                // before the string is read.
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public final boolean isLimitAdTrackingEnabled(final boolean paramBoolean) throws RemoteException {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as an int, 1 for true and 0 for false.
                data.writeInt(paramBoolean ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                // Any non-zero int in the reply reads as true.
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }

    /**
     * Immutable result holder. The package-private constructor means only code in this package
     * creates it.
     */
    public final static class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(final String pId, final boolean pLimitAdTrackingEnabled) {
            id = pId;
            limitAdTrackingEnabled = pLimitAdTrackingEnabled;
        }

        public final String getId() {
            return id;
        }

        public final boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
