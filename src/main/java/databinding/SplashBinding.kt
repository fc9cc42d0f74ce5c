/*
 * Inflates the splash layout without a parent and exposes only its root view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import hu.syvedex.syvedex_app.R

class SplashBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater) = SplashBinding(inflater.inflate(R.layout.splash, null, false))
    }
}
