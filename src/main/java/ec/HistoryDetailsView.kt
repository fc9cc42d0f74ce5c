/*
 * The screen contract that HistoryDetailsPresenter drives: the loading state and the loaded
 * histories.
 */
package ec

import hu.syvedex.syvedex_lib.network.model.History

interface HistoryDetailsView {
    fun showLoading()

    fun hideLoading()

    fun showHistory(items: List<History>?)
}
