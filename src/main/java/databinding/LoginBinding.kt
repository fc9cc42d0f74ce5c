/*
 * Inflates the login layout without a parent and looks up its email and password fields with their
 * error texts, the sign-in, reset-password and back buttons, the register container and the
 * progress bar.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import hu.syvedex.syvedex_app.R

/**
 * The private constructor leaves inflate as the only way to build one; every lookup runs at
 * construction and throws there if an id is absent.
 */
class LoginBinding private constructor(val root: View) {
    val etEmail: EditText = root.findViewById(R.id.et_email)
    val etPassword: EditText = root.findViewById(R.id.et_password)
    val tvEmailError: TextView = root.findViewById(R.id.tv_email_error)
    val tvPasswordError: TextView = root.findViewById(R.id.tv_password_error)
    val btnSignIn: Button = root.findViewById(R.id.btn_sign_in)
    val btnResetPassword: Button = root.findViewById(R.id.btn_reset_password)
    val llRegisterContainer: LinearLayout = root.findViewById(R.id.ll_register_container)
    val btnBack: Button = root.findViewById(R.id.btn_back)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        fun inflate(inflater: LayoutInflater) = LoginBinding(inflater.inflate(R.layout.login, null, false))
    }
}
