package a2

import android.app.Application
import java.util.UUID

object AppInitializer {
    lateinit var preferences: Preferences
        private set

    /**
     * Makes the preference store ready; the device id is created on the first start and kept.
     */
    fun init(application: Application) {
        preferences = Preferences(application)
        preferences.createDeviceId(UUID.randomUUID().toString())
    }
}
