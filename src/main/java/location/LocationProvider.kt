/*
 * Asks for one network location fix and answers each request only once: the last known location
 * right away, else the first update, else failure after the timeout. The listener and the timeout
 * share the answered flag, so whichever runs first wins. Both run on the main looper, so the flag
 * is only read and set on that one thread.
 */
package location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * The device's location through LocationManager. Without the permission, an enabled provider or a
 * fix within a few seconds the callback gets onFailure.
 */
class LocationProvider(private val context: Context) {
    /**
     * Set on each success, so it holds the latest fix handed to a callback; null until the first
     * one.
     */
    var lastLocation: Location? = null
        private set

    fun requestLocation(activity: Activity, callback: LocationCallback) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = LocationManager.NETWORK_PROVIDER
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED || !manager.isProviderEnabled(provider)
        ) {
            callback.onFailure()
            return
        }
        manager.getLastKnownLocation(provider)?.let {
            lastLocation = it
            callback.onSuccess(it)
            return
        }
        val handler = Handler(Looper.getMainLooper())
        var answered = false
        val listener = android.location.LocationListener { location ->
            if (!answered) {
                answered = true
                lastLocation = location
                callback.onSuccess(location)
            }
        }
        manager.requestSingleUpdate(provider, listener, Looper.getMainLooper())
        // If no fix arrives within FIX_TIMEOUT_MS (10,000 ms), the listener is removed and failure
        // is reported; the flag then makes a later fix do nothing.
        handler.postDelayed({
            if (!answered) {
                answered = true
                manager.removeUpdates(listener)
                callback.onFailure()
            }
        }, FIX_TIMEOUT_MS)
    }

    abstract class LocationCallback {
        abstract fun onSuccess(location: Location?)
        abstract fun onFailure()
    }

    companion object {
        private const val FIX_TIMEOUT_MS = 10_000L
    }
}
