/*
 * Shows the coupon list: submitCoupons joins the active coupons and then the expired ones into one
 * list and keeps how many are active. Each bound row uses that count to choose between the
 * valid-until and expired-at texts and the dimmed look. Tapping a row passes its coupon to the
 * Listener.
 */
package xa

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_lib.network.model.Coupon
import hu.syvedex.syvedex_lib.network.model.CouponListResponse

/**
 * The active coupons, then the expired ones dimmed.
 */
class CouponAdapter(private val listener: Listener) : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {

    interface Listener {
        fun showCouponDetails(coupon: Coupon)
    }

    private var coupons = emptyList<Coupon>()
    private var activeCount = 0

    /**
     * Replaces the whole list and redraws every row; for example, 2 active and 3 expired coupons
     * give active positions 0–1 and expired positions 2–4.
     */
    fun submitCoupons(response: CouponListResponse) {
        activeCount = response.activeCoupons.size
        coupons = response.activeCoupons + response.expiredCoupons
        notifyDataSetChanged()
    }

    override fun getItemCount() = coupons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.coupon_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With activeCount 2, position 2 is the first expired coupon; with no active coupons,
        // every row counts as expired.
        holder.bind(coupons[position], position >= activeCount)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title_text)
        private val validity: TextView = view.findViewById(R.id.valid_text)

        fun bind(coupon: Coupon, expired: Boolean) {
            title.text = coupon.title
            validity.text = itemView.context.getString(
                if (expired) R.string.coupon_expired_at else R.string.coupon_valid_until, coupon.endAtLocal
            )
            // Alpha is set on both branches because a recycled row keeps its last value.
            itemView.alpha = if (expired) EXPIRED_ALPHA else 1f
            itemView.setOnClickListener { listener.showCouponDetails(coupon) }
        }
    }

    private companion object {
        const val EXPIRED_ALPHA = 0.5f
    }
}
