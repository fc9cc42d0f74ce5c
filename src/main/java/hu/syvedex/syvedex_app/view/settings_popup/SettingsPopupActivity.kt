/*
 * Shows a settings form of five spinners (gender, birth year, qualification, settlement, county)
 * and passes the user's choices to a SettingsPresenter. onCreate attaches the presenter and asks
 * it to load settings. The option lists then arrive through populateSpinners, which builds each
 * spinner with a "please select" prompt at index 0. onItemSelected turns each pick into a
 * presenter setter call, with the prompt becoming null. The save button clears any prompt value
 * and calls saveSettings; the presenter answers through openMainScreen, the warning methods or
 * showError.
 */
package hu.syvedex.syvedex_app.view.settings_popup

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_lib.network.model.SettingsResponse
import java.util.Calendar
import kc.SettingsPresenter
import kc.SettingsView
import base.BaseActivity
import ta.SettingsPopupBinding
import va.ErrorHandler
import vb.AppComponent

class SettingsPopupActivity : BaseActivity(), SettingsView, AdapterView.OnItemSelectedListener {

    /**
     * Obtained when the activity is constructed, before onCreate runs; this instance is attached
     * in onCreate and detached in onDestroy.
     */
    private var presenter: SettingsPresenter = AppComponent.component().settingsPresenter()

    private lateinit var binding: SettingsPopupBinding

    /**
     * True when the activity was started with the "edit_profile_key" extra; it hides gender and
     * age and triggers a profile load in populateSpinners.
     */
    private var editProfile: Boolean = false

    /**
     * Each options array holds exactly what its spinner's adapter shows, with the prompt at index
     * 0, so onItemSelected can read the chosen text by spinner position.
     */
    private var genderOptions: Array<String>? = null
    private var yearOptions: Array<String>? = null
    private var qualificationOptions: Array<String>? = null
    private var settlementOptions: Array<String>? = null
    /**
     * Kept so a settlement display name picked in the spinner can be mapped back to its value.
     */
    private var settlements: List<SettingsResponse.Data.Settlement>? = null
    private var countyOptions: Array<String>? = null

    //region Activity lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsPopupBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        SyvedexApplication.syvedexComponent.inject(this)
        // Defaults to false when the extra is absent.
        editProfile = intent.getBooleanExtra("edit_profile_key", false)
        if (editProfile) configureEditProfileViews()
        binding.saveButton.setOnClickListener { onSaveButtonClicked(it) }
        // Attaching before loadSettings gives the presenter a view to call back into, such as
        // populateSpinners or showError.
        presenter.attach(this)
        presenter.loadSettings()
    }

    override fun onPause() {
        super.onPause()
        // Paired with markForeground in onResume, so the application is told whenever this screen
        // leaves or returns to the foreground.
        SyvedexApplication.markBackground()
    }

    override fun onResume() {
        super.onResume()
        SyvedexApplication.markForeground()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    //endregion

    //region UI interactions
    private fun configureEditProfileViews() {
        // In edit-profile mode only these two fields are hidden; the other three spinners stay
        // editable and the title and button texts change.
        binding.genderLayout.visibility = View.GONE
        binding.ageLayout.visibility = View.GONE
        binding.titleText.setText(R.string.profile_settings_screen_title)
        binding.saveButton.setText(R.string.profile_settings_screen_button)
    }

    private fun onSaveButtonClicked(view: View) {
        // Any value still equal to the prompt text is cleared to null, so the prompt string itself
        // is never sent to saveSettings.
        if (presenter.getGender() == getString(R.string.settings_popup_please_select)) presenter.setGender(null)
        if (presenter.getBirthYear() == getString(R.string.settings_popup_please_select)) presenter.setBirthYear(null)
        if (presenter.getQualification() == getString(R.string.settings_popup_please_select)) presenter.setQualification(null)
        if (presenter.getSettlement() == getString(R.string.settings_popup_please_select)) presenter.setSettlement(null)
        if (presenter.getCounty() == application.resources.getString(R.string.settings_popup_please_select)) presenter.setCounty(null)

        presenter.saveSettings()
    }

    /**
     * Takes title then message but hands them to showDialog as message first; the warning callers
     * below pass the field-specific text as the title argument and the generic warning text as the
     * message argument.
     */
    private fun showWarningDialog(title: String, message: String) {
        val okText = getString(R.string.alert_dialog_ok)
        showDialog(message, title, okText, null, null, null)
    }

    override fun openMainScreen() {
        val mainIntent = Intent(this, MainActivity::class.java)
        // The incoming extras, including "edit_profile_key" when present, are forwarded to
        // MainActivity; finish then closes this popup.
        val extras = intent.extras
        if (extras != null) mainIntent.putExtras(extras)
        startActivity(mainIntent)
        finish()
    }

    //endregion

    //region View

    override fun hideProgress() {
        binding.progressBar.visibility = View.GONE
    }

    override fun showError(errorCode: Int?) {
        // The error code may be null; ErrorHandler decides what to show for it.
        ErrorHandler.handleError(errorCode, this)
    }

    override fun showGenderWarning() {
        showWarningDialog(getString(R.string.settings_popup_warning_gender), getString(R.string.settings_popup_warning))
    }

    override fun showAgeWarning() {
        showWarningDialog(getString(R.string.settings_popup_warning_age), getString(R.string.settings_popup_warning))
    }

    override fun showQualificationWarning() {
        val title = getString(R.string.settings_popup_warning)
        val message = getString(R.string.settings_popup_warning_qualification)
        showWarningDialog(message, title)
    }

    override fun showSettlementWarning() {
        val title = getString(R.string.settings_popup_warning)
        val message = getString(R.string.settings_popup_warning_settlement)
        showWarningDialog(message, title)
    }

    override fun showCountyWarning() {
        val title = getString(R.string.settings_popup_warning)
        val message = getString(R.string.settings_popup_warning_county)
        showWarningDialog(message, title)
    }

    /**
     * The order of each section matters: the options array is filled first, then the adapter and
     * listener are set, and only then is the stored presenter value turned back into a selection.
     */
    override fun populateSpinners(
        qualificationList: List<SettingsResponse.Data.Qualification>,
        settlementList: List<SettingsResponse.Data.Settlement>,
        countyList: List<SettingsResponse.Data.County>,
        genderList: List<SettingsResponse.Data.Gender>
    ) {
        if (editProfile) {
            // The profile load is requested before the adapters are built, so the presenter
            // getters read below may return profile values, if the load has finished by then.
            presenter.loadProfile()
        }

        // Setting up Gender spinner
        genderOptions = Array(genderList.size + 1) { "" }
        (0..genderList.size).forEach { i ->
            val currentGender = if (i == 0) {
                resources.getString(R.string.settings_popup_please_select)
            } else {
                // Entry i is the list's item i-1; for example, two genders give a three-entry
                // array of prompt, first gender and second gender.
                genderList[i - 1].displayName
            }
            genderOptions?.set(i, currentGender)
        }
        val genderSpinnerAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, genderOptions!!)
        genderSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.genderSpinner.adapter = genderSpinnerAdapter
        // Every spinner shares this activity as its listener, and onItemSelected tells them apart
        // by parent.
        binding.genderSpinner.onItemSelectedListener = this
        presenter.getGender()?.let {
            // A stored value that is not among the options gives -1 from indexOf, which falls back
            // to the prompt at 0.
            var index = genderOptions?.indexOf(it) ?: 0
            if (index == -1) index = 0
            binding.genderSpinner.setSelection(index)
        }


        // Setting up Birthday spinner
        yearOptions = Array(100) { "" }
        // Builds 100 entries: the prompt, then years counting down from 16 years before the
        // current year. If the current year is Y, index 1 is Y-16 and index 99 is Y-114.
        for (it in 0..99) {
            val currentYear = if (it == 0) {
                resources.getString(R.string.settings_popup_please_select)
            } else {
                val calendar = Calendar.getInstance()
                val thisYear = calendar.get(Calendar.YEAR)
                (thisYear - 15 - it).toString()
            }
            yearOptions!![it] = currentYear
        }
        val yearSpinnerAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, yearOptions!!)
        yearSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.yearSpinner.adapter = yearSpinnerAdapter
        binding.yearSpinner.onItemSelectedListener = this
        // Restores a stored birth year only if it matches one of the generated year strings;
        // otherwise the prompt is shown.
        presenter.getBirthYear()?.let {
            var index = yearOptions?.indexOf(it) ?: 0
            if (index == -1) index = 0
            binding.yearSpinner.setSelection(index)
        }


        // Setting up Qualification spinner
        qualificationOptions = Array(qualificationList.size + 1) { "" }
        (0..qualificationList.size).forEach { i ->
            val currentQualification = if (i == 0) {
                resources.getString(R.string.settings_popup_please_select)
            } else {
                // Same layout as the gender options: prompt at 0, then qualificationList shifted
                // by one.
                qualificationList[i - 1].displayName
            }
            qualificationOptions?.set(i, currentQualification)
        }
        val qualificationSpinnerAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, qualificationOptions!!)
        qualificationSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.qualificationSpinner.adapter = qualificationSpinnerAdapter
        binding.qualificationSpinner.onItemSelectedListener = this
        presenter.getQualification()?.let {
            var index = qualificationOptions?.indexOf(it) ?: 0
            if (index == -1) index = 0
            binding.qualificationSpinner.setSelection(index)
        }


        // Settlement spinner
        this.settlements = settlementList
        // settlements was stored just above, so the display names here and the list searched in
        // onItemSelected come from the same data.
        settlementOptions = Array(settlementList.size + 1) { "" }
        (0..settlementList.size).forEach { i ->
            val currentSettlement = if (i == 0) {
                resources.getString(R.string.settings_popup_please_select)
            } else {
                settlementList[i - 1].displayName
            }
            settlementOptions?.set(i, currentSettlement)
        }
        val settlementSpinnerAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, settlementOptions!!)
        settlementSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.settlementSpinner.adapter = settlementSpinnerAdapter
        binding.settlementSpinner.onItemSelectedListener = this
        presenter.getSettlement()?.let {
            var index = settlementOptions?.indexOf(it) ?: 0
            if (index == -1) index = 0
            binding.settlementSpinner.setSelection(index)
        }


        // County (Megye) spinner
        countyOptions = Array(countyList.size + 1) { "" }
        (0..countyList.size).forEach { i ->
            val currentCounty = if (i == 0) {
                // Same pattern as the other spinners; these county display names are what the
                // county branch of onItemSelected passes to setCounty.
                resources.getString(R.string.settings_popup_please_select)
            } else {
                countyList[i - 1].displayName
            }
            countyOptions?.set(i, currentCounty)
        }
        val countySpinnerAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, countyOptions!!)
        countySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.countySpinner.adapter = countySpinnerAdapter
        binding.countySpinner.onItemSelectedListener = this
        presenter.getCounty()?.let {
            var index = countyOptions?.indexOf(it) ?: 0
            if (index == -1) index = 0
            binding.countySpinner.setSelection(index)
        }

    }

    //endregion

    //region get data from UI
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // In each branch, position 0 is the prompt and becomes null; any other position reads its
        // text from the matching options array.
        if (parent == binding.genderSpinner) {
            val option = if (position == 0) {
                null
            } else {
                genderOptions!![position]
            }
            presenter.setGender(option)

        } else if (parent == binding.yearSpinner) {
            val option = if (position == 0) {
                null
            } else {
                yearOptions!![position]
            }
            presenter.setBirthYear(option)

        } else if (parent == binding.qualificationSpinner) {
            val option = if (position == 0) {
                null
            } else {
                qualificationOptions!![position]
            }
            presenter.setQualification(option)

        } else if (parent == binding.settlementSpinner) {
            val option = if (position == 0) {
                null
            } else {
                settlementOptions!![position]
            }
            presenter.setSettlement(option)
            // Once a real settlement is chosen, the county is either derived from it or left to
            // the county spinner.
            if (position != 0) {
                val optionDisplayName = settlementOptions!![position]
                // Finds the settlement by display name; if two settlements share a name, the first
                // match wins, and if none matches, nothing after this changes.
                val settlement =
                    settlements!!.find { settlement -> settlement.displayName == optionDisplayName }

                settlement?.let {
                    // Two settlement values fix the county directly: "fovaros" sets it to
                    // "budapest" and "nem_mo" sets it to "nem_mo". Both hide the warning and
                    // return before the county spinner is consulted.
                    when (it.value) {
                        "fovaros" -> {
                            binding.countyWarningLayout.visibility = View.GONE
                            presenter.setCounty("budapest")
                            return
                        }
                        "nem_mo" -> {
                            binding.countyWarningLayout.visibility = View.GONE
                            presenter.setCounty("nem_mo")
                            return
                        }
                    }

                    // Any other settlement shows the county warning, because the county still has
                    // to be picked by hand; once filled, the county spinner's pick is the county again.
                    binding.countyWarningLayout.visibility = View.VISIBLE
                    // Re-runs the county branch with the county spinner's current position, so an
                    // earlier fixed county is replaced by that pick, or by null while the prompt
                    // is selected; skipped until populateSpinners has built the county options.
                    if (countyOptions != null) onItemSelected(binding.countySpinner, null, binding.countySpinner.selectedItemPosition, 0)
                }
            }
        } else if (parent == binding.countySpinner) {
            val option = if (position == 0) {
                null
            } else {
                // Sends the county display name, not a value code, to the presenter.
                countyOptions!![position]
            }
            presenter.setCounty(option)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Must be implemented, but not needed
    }

    //endregion

}
