/*
 * Loads a survey's history for a HistoryDetailsView that is held between attach and detach.
 * loadHistories shows the loading state, calls historyDetails with the survey id and, on success,
 * hides the loading state and passes on the list. Errors and failures only hide the loading state
 * and show no message.
 */
package ec

import callback.ApiCallback
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.History
import vb.AppComponent

class HistoryDetailsPresenter {

    private var view: HistoryDetailsView? = null

    fun attach(view: HistoryDetailsView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    /** One History per question of the survey, with the votes of all users and the user's own. */
    fun loadHistories(surveyId: String) {
        view?.showLoading()
        AppComponent.client.enqueue(AppComponent.api.historyDetails(surveyId), object : ApiCallback<List<History>> {
            override fun onSuccess(result: List<History>) {
                view?.hideLoading()
                view?.showHistory(result)
            }

            override fun onError(errorResponse: ErrorResponse) {
                view?.hideLoading()
            }

            override fun onFailure(t: Throwable?) {
                view?.hideLoading()
            }
        })
    }
}
