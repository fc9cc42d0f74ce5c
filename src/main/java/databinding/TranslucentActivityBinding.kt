/*
 * Inflates the translucent activity's layout without a parent; it exposes no views besides the
 * root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import hu.syvedex.syvedex_app.R

class TranslucentActivityBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater) =
            TranslucentActivityBinding(inflater.inflate(R.layout.translucent_activity, null, false))
    }
}
