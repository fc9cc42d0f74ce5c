/*
 * Base for the app's activities. It gets a LocationProvider and an EventBus injected, offers no-op
 * loading and progress hooks for subclasses to override, reads the shared Preferences from
 * AppInitializer (whose init must have run first) and shows alert dialogs in the app's style.
 * showNetworkError hides the progress before it shows its one-button dialog.
 */
package base

import a2.AppInitializer
import a2.Preferences
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import hu.syvedex.syvedex_app.R
import java.util.Locale
import javax.inject.Inject
import location.LocationProvider

abstract class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var locationProvider: LocationProvider

    @Inject
    lateinit var eventBus: EventBus

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun showProgress() {}

    open fun hideProgress() {}

    fun preferences(): Preferences = AppInitializer.preferences

    /** A context whose resources are the app's Hungarian texts, whatever the device's language. */
    fun localizedContext(): Context {
        val configuration = Configuration(resources.configuration)
        // Copying the configuration leaves the activity's own resources in the device language;
        // only the returned context uses Hungarian.
        configuration.setLocale(Locale("hu"))
        return createConfigurationContext(configuration)
    }

    fun showNetworkError() {
        hideProgress()
        showDialog(getString(R.string.network_error_title), getString(R.string.network_error_message),
            getString(R.string.alert_dialog_ok), null, null, null)
    }

    fun showDialog(
        title: String,
        message: String,
        positiveText: String,
        negativeText: String?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeListener: DialogInterface.OnClickListener?
    ) {
        val builder = AlertDialog.Builder(this, R.style.SyvedexAlertDialog)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, positiveListener)
        // The negative button appears only when negativeText is non-null; a null listener just
        // closes the dialog.
        if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener)
        builder.show()
    }
}
