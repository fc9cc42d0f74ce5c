/*
 * Dialog that shows a gift from its arguments and redeems it. The redeem button disables itself
 * and calls checkout with the gift's uuid through AppComponent.client. On success it hides the
 * button, shows the returned coupon code and asks the GiftListView given to newInstance to reload.
 * On an error or failure it shows a formatted message and enables the button again. newInstance
 * must be used so that the gift argument and the list view are set.
 */
package bb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import callback.ApiCallback
import cc.GiftListView
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_lib.network.model.CheckoutAnswer
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.Gift
import util.ErrorMessageFormatter
import vb.AppComponent

/**
 * Shows an unlocked gift and redeems it at the backend; the coupon code it gets is shown here and
 * the gift list is loaded again.
 */
class EditGiftDialog : DialogFragment() {

    /** Not kept across recreation: a recreated dialog only leaves the list as it is. */
    private var giftListView: GiftListView? = null

    private lateinit var redeemButton: Button
    private lateinit var codeText: TextView
    private lateinit var errorText: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.edit_gift_dialog, container, false)
        // Throws when the dialog was built without newInstance, since the gift argument is
        // required.
        val gift = requireArguments().getParcelable<Gift>(KEY_GIFT)!!
        root.findViewById<TextView>(R.id.title_text).text = gift.title
        root.findViewById<TextView>(R.id.content_text).text = gift.content
        root.findViewById<TextView>(R.id.valid_text).text = getString(R.string.gift_valid_until, gift.endAtLocal)
        // With no remaining quantity the text is set to null and the field stays empty.
        root.findViewById<TextView>(R.id.remaining_text).text =
            gift.remainingQuantity?.let { getString(R.string.gift_remaining, it) }
        codeText = root.findViewById(R.id.code_text)
        errorText = root.findViewById(R.id.error_text)
        redeemButton = root.findViewById(R.id.redeem_button)
        redeemButton.setOnClickListener { redeem(gift) }
        root.findViewById<View>(R.id.close_button).setOnClickListener { dismiss() }
        return root
    }

    private fun redeem(gift: Gift) {
        // Disabled so a second tap cannot send another checkout while one is running.
        redeemButton.isEnabled = false
        errorText.visibility = View.GONE
        AppComponent.client.enqueue(AppComponent.api.checkout(gift.uuid), object : ApiCallback<CheckoutAnswer> {
            override fun onSuccess(result: CheckoutAnswer) {
                // The answer can arrive after the dialog has closed; its views are touched only
                // while the view exists, but the list still reloads.
                if (view != null) {
                    redeemButton.visibility = View.GONE
                    codeText.text = getString(R.string.gift_coupon_code, result.code)
                    codeText.visibility = View.VISIBLE
                }
                giftListView?.onRetry()
            }

            override fun onError(errorResponse: ErrorResponse) {
                showError(errorResponse.message)
            }

            override fun onFailure(t: Throwable?) {
                // The context is null once the dialog is detached; showError then returns before
                // it uses the message.
                showError(context?.getString(R.string.network_error_message))
            }
        })
    }

    /** Only while the dialog is shown. */
    private fun showError(message: String?) {
        if (view == null) return
        redeemButton.isEnabled = true
        errorText.text = ErrorMessageFormatter.format(requireContext(), message)
        errorText.visibility = View.VISIBLE
    }

    companion object {
        private const val KEY_GIFT = "gift"

        fun newInstance(gift: Gift, view: GiftListView) = EditGiftDialog().apply {
            arguments = Bundle().apply { putParcelable(KEY_GIFT, gift) }
            giftListView = view
        }
    }
}
