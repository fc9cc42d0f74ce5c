/*
 * Loads gift groups for a GiftListView that is held between attach and detach. loadGifts shows the
 * refresh indicator, calls the gifts endpoint and, on success, hides the indicator and passes on a
 * mutable copy of the list. Errors and failures only hide the indicator, and calls made after
 * detach reach no view.
 */
package cc

import callback.ApiCallback
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.GiftGroup
import vb.AppComponent

class GiftListPresenter {

    private var view: GiftListView? = null

    fun attach(view: GiftListView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    /** The gift groups, each locked or not by the user's points as the backend decides. */
    fun loadGifts() {
        view?.showRefreshing()
        AppComponent.client.enqueue(AppComponent.api.gifts(), object : ApiCallback<List<GiftGroup>> {
            override fun onSuccess(result: List<GiftGroup>) {
                view?.hideRefreshing()
                view?.showGifts(result.toMutableList())
            }

            override fun onError(errorResponse: ErrorResponse) {
                view?.hideRefreshing()
            }

            override fun onFailure(t: Throwable?) {
                view?.hideRefreshing()
            }
        })
    }
}
