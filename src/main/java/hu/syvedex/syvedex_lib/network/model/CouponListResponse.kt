/*
 * Coupons split into active and expired lists, both empty by default.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
class CouponListResponse {
    var activeCoupons: List<Coupon> = emptyList()
    var expiredCoupons: List<Coupon> = emptyList()
}
