/*
 * Reads the advertising ID by binding to the Play services identifier service and making raw
 * binder transactions. fetchInfo blocks until the binder arrives. ServiceBinderConnection passes
 * the binder from the connection callback to the waiting caller through a one-slot queue, and
 * AdvertisingIdProxy marshals the two calls by hand. The connection is unbound in a finally block
 * once binding has succeeded. Errors after binding give an empty id and false instead of an
 * exception.
 */
package vng.com.sdk.internal.core.helper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException

import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue

import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.core.helper.extensions.logException

object AdvertisingIdFetcher {

    class AdvertisingIdInfo(
        val id: String,
        val isLimitAdTrackingEnabled: Boolean
    )

    @Throws(Exception::class)
    fun fetchInfo(context: Context): AdvertisingIdInfo {

        /**
         * onServiceConnected is delivered on the main thread, so waiting for the binder there
         * would never return.
         */
        check(Looper.myLooper() != Looper.getMainLooper()) {
            "Cannot be called from the main thread"
        }

        /**
         * The lookup result is ignored; a missing package is only logged and the bind is still
         * attempted.
         */
        try {
            context.packageManager.getPackageInfo("com.android.vending", 0)
        } catch (e: Exception) {
            e.logException()
        }

        val connection = ServiceBinderConnection()
        val intent = Intent("com.google.android.gms.ads.identifier.service.START")
        intent.setPackage("com.google.android.gms")

        /**
         * When binding fails, an IOException is thrown before any unbind, since nothing was bound.
         */
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw IOException("Google Play connection failed")
        }

        return try {
            // Blocks here until onServiceConnected puts the binder in the queue.
            val service = AdvertisingIdProxy(connection.takeBinder())
            AdvertisingIdInfo(
                service.getAdvertisingId(),
                service.setLimitAdTracking(true)
            )
        } catch (e: Exception) {
            Logger2.logError(message = "${e.message}")
            // An empty id tells the caller that the lookup failed after the bind.
            AdvertisingIdInfo("", false)
        } finally {
            context.unbindService(connection)
        }
    }

    class ServiceBinderConnection : ServiceConnection {
        var connected = false
        /**
         * Holds at most one binder, which is handed from the callback thread to the thread waiting
         * in takeBinder.
         */
        private val binderQueue: LinkedBlockingQueue<IBinder>

        init {
            this.binderQueue = LinkedBlockingQueue(1)
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                // put waits if a binder is already queued; an interruption is swallowed and that
                // binder is dropped.
                this.binderQueue.put(service)
            } catch (e: InterruptedException) {
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {}

        @Throws(InterruptedException::class)
        fun takeBinder(): IBinder {
            // One-shot: a second call throws IllegalStateException rather than waiting on a queue
            // that will stay empty.
            check(!connected) {
                "Check failed."
            }
            connected = true
            // Waits with no timeout for the binder.
            return binderQueue.take()
        }
    }

    class AdvertisingIdProxy(private val remote: IBinder) : IInterface {
        override fun asBinder(): IBinder {
            return remote
        }

        @Throws(RemoteException::class)
        fun getAdvertisingId(): String {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()

            try {
                data.writeInterfaceToken(
                    "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                // Transaction code 1; readException rethrows any exception the remote side wrote
                // before the string.
                remote.transact(1, data, reply, 0)
                reply.readException()
                // Handle null as ""
                return reply.readString() ?: ""
            } finally {
                // Recycling in finally returns both parcels to the pool even when the transaction
                // throws.
                reply.recycle()
                data.recycle()
            }
        }

        @Throws(RemoteException::class)
        fun setLimitAdTracking(enabled: Boolean): Boolean {
            val data: Parcel = Parcel.obtain()
            val reply: Parcel = Parcel.obtain()
            try {
                data.writeInterfaceToken(
                    "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                // The boolean is sent as int 1 or 0.
                data.writeInt(if (enabled) 1 else 0)
                remote.transact(
                    2,
                    data,
                    reply,
                    0
                )
                reply.readException()
                // Any nonzero reply counts as true.
                return 0 != reply.readInt()
            } finally {
                reply.recycle()
                data.recycle()
            }
        }

    }
}
