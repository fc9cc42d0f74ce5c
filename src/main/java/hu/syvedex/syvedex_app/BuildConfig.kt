package hu.syvedex.syvedex_app

/**
 * The build's settings, as the Android build would generate them.
 */
object BuildConfig {
    const val BUILD_TYPE = "debug"
}
