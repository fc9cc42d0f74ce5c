/*
 * Keeps the app's device id, session token, login type, email and signed-in user in one private
 * SharedPreferences file, with the user stored as Gson JSON under a single key. saveSession writes
 * the token, login type and email and then calls saveUser. clearSession removes those four keys
 * but keeps the device id.
 */
package a2

import android.content.Context
import com.google.gson.Gson
import hu.syvedex.syvedex_lib.network.model.User

/**
 * The app-wide preference store: device id, the session and the signed-in user's profile.
 */
class Preferences(context: Context) {
    private val prefs = context.getSharedPreferences("syvedex", Context.MODE_PRIVATE)

    fun deviceId(): String = prefs.getString(KEY_DEVICE_ID, "")!!

    fun token(): String? = prefs.getString(KEY_TOKEN, null)

    fun loginType(): Int = prefs.getInt(KEY_LOGIN_TYPE, LOGIN_NONE)

    fun email(): String? = prefs.getString(KEY_EMAIL, null)

    /**
     * Yields null when no user was saved or after clearSession.
     */
    fun user(): User? = prefs.getString(KEY_USER, null)?.let { Gson().fromJson(it, User::class.java) }

    fun saveSession(token: String, loginType: Int, user: User) {
        prefs.edit().putString(KEY_TOKEN, token).putInt(KEY_LOGIN_TYPE, loginType)
            .putString(KEY_EMAIL, user.email).apply()
        saveUser(user)
    }

    fun saveUser(user: User) {
        prefs.edit().putString(KEY_USER, Gson().toJson(user)).apply()
    }

    fun clearSession() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_LOGIN_TYPE).remove(KEY_EMAIL).remove(KEY_USER).apply()
    }

    internal fun createDeviceId(id: String) {
        // Writes only when no id is stored yet, so the id from the first start stays even though
        // AppInitializer.init passes a new random UUID on every start.
        if (prefs.getString(KEY_DEVICE_ID, null) == null) prefs.edit().putString(KEY_DEVICE_ID, id).apply()
    }

    companion object {
        const val LOGIN_NONE = 0
        const val LOGIN_EMAIL = 1
        const val LOGIN_FACEBOOK = 2
        const val LOGIN_GOOGLE = 3

        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_TOKEN = "token"
        private const val KEY_LOGIN_TYPE = "login_type"
        private const val KEY_EMAIL = "email"
        private const val KEY_USER = "user"
    }
}
