/*
 * Interface a coupon list screen implements: toggle loading, show a coupon list response.
 */
package zb

import hu.syvedex.syvedex_lib.network.model.CouponListResponse

interface CouponListView {
    fun showLoading()

    fun hideLoading()

    fun showCoupons(coupons: CouponListResponse)
}
