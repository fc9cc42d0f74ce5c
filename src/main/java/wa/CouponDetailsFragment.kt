/*
 * A dialog showing one coupon: newInstance stores the Coupon in the arguments bundle under
 * KEY_COUPON, and onCreateView reads it back to fill the title, content, code and validity texts.
 * Because the coupon lives in the arguments, a dialog re-created by the system still finds it.
 */
package wa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_lib.network.model.Coupon

/**
 * A coupon's title, content, code and end date.
 */
class CouponDetailsFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.coupon_details, container, false)
        // A fragment made without newInstance fails here: requireArguments throws when there are
        // no arguments, and !! throws when the key is absent.
        val coupon = requireArguments().getParcelable<Coupon>(KEY_COUPON)!!
        root.findViewById<TextView>(R.id.title_text).text = coupon.title
        root.findViewById<TextView>(R.id.content_text).text = coupon.content
        root.findViewById<TextView>(R.id.code_text).text = coupon.code
        root.findViewById<TextView>(R.id.valid_text).text = getString(R.string.coupon_valid_until, coupon.endAtLocal)
        root.findViewById<View>(R.id.close_button).setOnClickListener { dismiss() }
        return root
    }

    companion object {
        private const val KEY_COUPON = "coupon"

        fun newInstance(coupon: Coupon) = CouponDetailsFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_COUPON, coupon) }
        }
    }
}
