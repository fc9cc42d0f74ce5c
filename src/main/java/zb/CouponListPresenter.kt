/*
 * Loads the coupon list: loadCoupons shows the loading state, asks the backend for coupons, and
 * hides the loading state on every answer. Only a success passes the response to the view. With no
 * view attached, the request still goes out but its result is dropped.
 */
package zb

import callback.ApiCallback
import hu.syvedex.syvedex_lib.network.model.CouponListResponse
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import vb.AppComponent

class CouponListPresenter {

    private var view: CouponListView? = null

    fun attachView(view: CouponListView) {
        this.view = view
    }

    /** The user's active and expired coupons. */
    fun loadCoupons() {
        view?.showLoading()
        AppComponent.client.enqueue(AppComponent.api.coupons(), object : ApiCallback<CouponListResponse> {
            override fun onSuccess(result: CouponListResponse) {
                view?.hideLoading()
                view?.showCoupons(result)
            }

            // Errors and failures only hide the loading state; the view is told nothing else.
            override fun onError(errorResponse: ErrorResponse) {
                view?.hideLoading()
            }

            override fun onFailure(t: Throwable?) {
                view?.hideLoading()
            }
        })
    }
}
