package settings

import a2.AppInitializer
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.Gson
import hu.syvedex.AppTest
import hu.syvedex.SessionCallback
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_app.view.settings_popup.SettingsPopupActivity
import hu.syvedex.syvedex_lib.network.model.SettingsResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import vb.AppComponent

class SettingsPopupTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(editProfile: Boolean = false) = start(SettingsPopupActivity::class.java,
        Intent(app, SettingsPopupActivity::class.java).putExtra("edit_profile_key", editProfile)
    ).also { activity -> waitFor { activity.findViewById<View>(R.id.progress_bar).visibility == View.GONE } }

    /** A spinner's options after the placeholder. */
    private fun SettingsPopupActivity.options(spinnerId: Int) =
        findViewById<Spinner>(spinnerId).let { s -> (1 until s.adapter.count).map { s.adapter.getItem(it).toString() } }

    private fun SettingsPopupActivity.choose(spinnerId: Int, option: String) {
        findViewById<Spinner>(spinnerId).setSelection(options(spinnerId).indexOf(option) + 1)
        waitFor { true }
    }

    private fun SettingsPopupActivity.fillAllButCounty() {
        choose(R.id.gender_spinner, "Nő")
        choose(R.id.year_spinner, options(R.id.year_spinner)[10])
        choose(R.id.qualification_spinner, "Középfokú")
        choose(R.id.settlement_spinner, "Város")
    }

    /** Taps save; the message of the warning it shows (titled "missing data"), or null. */
    private fun SettingsPopupActivity.save(): String? {
        findViewById<View>(R.id.save_button).performClick()
        waitFor { true }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
        dialog.dismiss()
        assertEquals(app.getString(R.string.settings_popup_warning), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        return dialog.findViewById<TextView>(android.R.id.message).text.toString()
    }

    private fun SettingsPopupActivity.waitForMain() =
        waitFor { shadowOf(this).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }

    private fun signInNew() = newEmail().also { registerUser(it); signIn(it) }

    @Test
    fun spinnersShowTheBackendsLists() {
        newSignedInUser()
        val lists = Gson().fromJson(http("GET", "settings"), SettingsResponse::class.java).data!!
        val activity = open()
        assertEquals(
            listOf(lists.genders.map { it.displayName }, lists.qualifications.map { it.displayName },
                lists.settlements.map { it.displayName }, lists.counties.map { it.displayName }),
            listOf(R.id.gender_spinner, R.id.qualification_spinner, R.id.settlement_spinner, R.id.county_spinner)
                .map { activity.options(it) })
    }

    @Test
    fun allButTheCountyShowsTheCountyWarning() {
        newSignedInUser()
        val activity = open()
        activity.fillAllButCounty()
        assertEquals(app.getString(R.string.settings_popup_warning_county), activity.save())
    }

    @Test
    fun allChosenSavesTheProfileAndOpensMain() {
        val email = signInNew()
        val activity = open()
        activity.fillAllButCounty()
        activity.choose(R.id.county_spinner, "Pest")
        assertNull(activity.save())
        activity.waitForMain()
        val user = backend.store.userByEmail(email)
        assertEquals(listOf("female", "secondary", "varos", "pest"),
            listOf(user.gender, user.educationLevel, user.settlementType, user.county))
    }

    @Test
    fun editModeStartsOnTheSavedSettlementAndSavesWithoutGender() {
        val email = signInNew()
        val profile = mapOf("educationLevel" to "higher", "settlementType" to "megyeszekhely", "county" to "baranya")
        http("PUT", "user", profile, AppInitializer.preferences.token())
        signIn(email)
        val activity = open(editProfile = true)
        assertEquals("Megyeszékhely", activity.findViewById<Spinner>(R.id.settlement_spinner).selectedItem)
        assertNull(activity.save())
        activity.waitForMain()
    }

    @Test
    fun theCapitalFixesTheCounty() {
        val email = signInNew()
        val activity = open()
        activity.fillAllButCounty()
        activity.choose(R.id.settlement_spinner, "Főváros")
        assertNull(activity.save())
        activity.waitForMain()
        assertEquals("budapest", backend.store.userByEmail(email).county)
    }

    @Test
    fun aLoadFailureIsToldToTheUser() {
        newSignedInUser()
        val url = System.getProperty(AppComponent.BASE_URL_PROPERTY)
        try {
            // Nothing listens on port 9, so the settings never arrive.
            System.setProperty(AppComponent.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
            AppComponent.initialize(app, "", SessionCallback())
            open()
            assertEquals(app.getString(R.string.error_general), ShadowToast.getTextOfLatestToast())
        } finally {
            System.setProperty(AppComponent.BASE_URL_PROPERTY, url)
        }
    }
}
