/*
 * Shows a list of coupons with pull-to-refresh and opens a details dialog for a chosen coupon. In
 * onCreate the activity inflates its layout, attaches itself to the presenter as its view and asks
 * it to load coupons. The presenter and the adapter then call back into the view methods, which
 * drive the refresh spinner, the list and the dialog. Pausing and resuming also update the
 * app-wide foreground flag, which the push message service reads to route messages.
 */
package hu.syvedex.syvedex_app.view.coupon

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_lib.network.model.Coupon
import hu.syvedex.syvedex_lib.network.model.CouponListResponse
import base.BaseActivity
import ta.CouponListBinding
import vb.AppComponent
import wa.CouponDetailsFragment
import xa.CouponAdapter
import zb.CouponListPresenter
import zb.CouponListView

class CouponListActivity : BaseActivity(), CouponListView, CouponAdapter.Listener {

    companion object {
        private fun goBack(activity: CouponListActivity, view: View) {
            activity.onBackPressed()
        }

        private fun refreshCoupons(activity: CouponListActivity) {
            activity.presenter.loadCoupons()
        }
    }

    private lateinit var binding: CouponListBinding
    private var adapter: CouponAdapter? = null
    /**
     * Resolved at construction. This relies on AppComponent.initialize in
     * SyvedexApplication.onCreate, which runs before any activity is created.
     */
    private var presenter: CouponListPresenter = AppComponent.component().couponListPresenter()

    private fun setupViews() {
        presenter.attachView(this)
        adapter = CouponAdapter(this)

        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        binding.swipeRefresh.setOnRefreshListener { refreshCoupons(this) }
        binding.backButton.setOnClickListener { goBack(this, it) }
    }

    override fun hideLoading() {
        binding.swipeRefresh.isRefreshing = false
    }

    override fun showLoading() {
        binding.swipeRefresh.isRefreshing = true
    }

    override fun showCouponDetails(coupon: Coupon) {
        CouponDetailsFragment.newInstance(coupon).show(supportFragmentManager, "fragment_coupon_details")
    }

    /**
     * Only activeCoupons decides between the list and the empty state. A null or empty active list
     * hides the list and shows the empty view, yet the whole response still goes to the adapter.
     */
    override fun showCoupons(coupons: CouponListResponse) {
        val active = coupons.activeCoupons ?: emptyList()
        if (active.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyState.root.visibility = View.VISIBLE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyState.root.visibility = View.GONE
        }
        adapter?.submitCoupons(coupons)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to exist before setupViews and loadCoupons run, because the loading and
        // result callbacks write to its views.
        binding = CouponListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SyvedexApplication.syvedexComponent.inject(this)
        setupViews()
        presenter.loadCoupons()
    }

    override fun onPause() {
        super.onPause()
        SyvedexApplication.markBackground()
    }

    override fun onResume() {
        super.onResume()
        SyvedexApplication.markForeground()
    }
}
