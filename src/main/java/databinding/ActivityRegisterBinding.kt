/*
 * Inflates the registration layout without a parent and looks up the email, password and
 * confirmation fields, an error text for each, the register and back buttons and the progress bar.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import hu.syvedex.syvedex_app.R

/**
 * Only inflate can build it; each field is a non-null lookup, so a layout without one of these ids
 * throws when the binding is made.
 */
class ActivityRegisterBinding private constructor(val root: View) {
    val etEmail: EditText = root.findViewById(R.id.et_email)
    val etPassword: EditText = root.findViewById(R.id.et_password)
    val etPasswordConfirmation: EditText = root.findViewById(R.id.et_password_confirmation)
    val tvEmailError: TextView = root.findViewById(R.id.tv_email_error)
    val tvPasswordError: TextView = root.findViewById(R.id.tv_password_error)
    val tvPasswordConfirmationError: TextView = root.findViewById(R.id.tv_password_confirmation_error)
    val btnRegister: Button = root.findViewById(R.id.btn_register)
    val btnBack: Button = root.findViewById(R.id.btn_back)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityRegisterBinding(inflater.inflate(R.layout.activity_register, null, false))
    }
}
