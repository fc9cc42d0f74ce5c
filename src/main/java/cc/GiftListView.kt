package cc

import hu.syvedex.syvedex_lib.network.model.GiftGroup

interface GiftListView {
    fun showGifts(giftGroupList: MutableList<GiftGroup>)

    /** Loads the gifts again, e.g. after a redeem changed points and quantities. */
    fun onRetry()

    fun showRefreshing()

    fun hideRefreshing()
}
