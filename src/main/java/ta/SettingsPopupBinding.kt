package ta

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import hu.syvedex.syvedex_app.R

/**
 * Binds settings_popup, the profile form: spinners for gender, birth year, qualification,
 * settlement and county, the layouts that wrap some of them so a whole row can be hidden, and the
 * save button with its progress bar.
 */
class SettingsPopupBinding private constructor(val root: View) {
    val titleText: TextView = root.findViewById(R.id.title_text)
    val genderLayout: View = root.findViewById(R.id.gender_layout)
    val genderSpinner: Spinner = root.findViewById(R.id.gender_spinner)
    val ageLayout: View = root.findViewById(R.id.age_layout)
    val yearSpinner: Spinner = root.findViewById(R.id.year_spinner)
    val qualificationSpinner: Spinner = root.findViewById(R.id.qualification_spinner)
    val settlementSpinner: Spinner = root.findViewById(R.id.settlement_spinner)
    /** The county's label and spinner; hidden when the settlement fixes the county. */
    val countyWarningLayout: View = root.findViewById(R.id.county_warning_layout)
    val countySpinner: Spinner = root.findViewById(R.id.county_spinner)
    val saveButton: Button = root.findViewById(R.id.save_button)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        // Inflated without a parent, so root carries none of its XML layout params until a caller
        // attaches it.
        fun inflate(inflater: LayoutInflater) =
            SettingsPopupBinding(inflater.inflate(R.layout.settings_popup, null, false))
    }
}
