/*
 * Inflates the launch layout without a parent and finds its progress bar, terms and privacy texts,
 * register and sign-in buttons, and Facebook and Google containers once, at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import hu.syvedex.syvedex_app.R

/**
 * The constructor is private, so inflate is the only way to build one; an id that is absent from
 * the layout throws when the binding is built.
 */
class ActivityLaunchBinding private constructor(val root: View) {
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    val tvTerms: TextView = root.findViewById(R.id.tv_terms)
    val tvPrivacy: TextView = root.findViewById(R.id.tv_privacy)
    val btnRegister: Button = root.findViewById(R.id.btn_register)
    val btnSignIn: Button = root.findViewById(R.id.btn_sign_in)
    val rlFacebook: RelativeLayout = root.findViewById(R.id.rl_facebook)
    val rlGoogle: RelativeLayout = root.findViewById(R.id.rl_google)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityLaunchBinding(inflater.inflate(R.layout.activity_launch, null, false))
    }
}
