package mvp

import android.util.Patterns

/** The fields of an email and password form, with an error under each. */
interface CredentialsView {
    fun clearErrors()

    fun showMissingEmailError()

    fun showInvalidEmailError()

    fun showMissingPasswordError()
}

/** Shows an error under each field that is missing or malformed; true when there is none. */
fun CredentialsView.validateCredentials(email: String, password: String): Boolean {
    var valid = true
    if (email.isBlank()) {
        showMissingEmailError()
        valid = false
    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
        showInvalidEmailError()
        valid = false
    }
    if (password.isBlank()) {
        showMissingPasswordError()
        valid = false
    }
    return valid
}
