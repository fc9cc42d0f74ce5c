/*
 * Inflates the forgot-password dialog layout without a parent and finds its email field, the only
 * view it exposes besides the root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import hu.syvedex.syvedex_app.R

class DialogForgotPasswordBinding private constructor(val root: View) {
    val etEmail: EditText = root.findViewById(R.id.et_email)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            DialogForgotPasswordBinding(inflater.inflate(R.layout.dialog_forgot_password, null, false))
    }
}
