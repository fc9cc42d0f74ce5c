package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import hu.syvedex.syvedex_app.R

/**
 * Asks the user to confirm the address a validation mail was sent to; the answer goes to the
 * listener (which is not kept when the dialog is recreated).
 */
class EmailValidationDialog : DialogFragment() {
    private var listener: EmailValidationListener? = null

    interface EmailValidationListener {
        fun onEmailValidated()
        fun onRegisterSelected()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only the two choices close it, so the waiting flow always goes on.
        isCancelable = false
        val email = requireArguments().getString(KEY_EMAIL, "")
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.email_validation_title)
            .setMessage(getString(R.string.email_validation_message, email))
            .setPositiveButton(R.string.email_validation_validated) { _, _ -> listener?.onEmailValidated() }
            .setNegativeButton(R.string.auth_register) { _, _ -> listener?.onRegisterSelected() }
            .create()
    }

    companion object {
        private const val KEY_EMAIL = "email"

        fun newInstance(email: String, listener: EmailValidationListener): EmailValidationDialog {
            val dialog = EmailValidationDialog()
            dialog.arguments = Bundle().apply { putString(KEY_EMAIL, email) }
            dialog.listener = listener
            return dialog
        }
    }
}
