/*
 * Shows the gift groups a presenter loads in a vertical list, with this activity acting as the
 * presenter's view. setupViews attaches the presenter and creates the adapter before onCreate
 * calls loadGifts, so results and refresh-state calls have a view and an adapter to reach.
 * Pull-to-refresh and onRetry run the same load again, and onDestroy detaches the presenter.
 */
package hu.syvedex.syvedex_app.view.gift.list

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import bb.EditGiftDialog
import cc.GiftListPresenter
import cc.GiftListView
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_lib.network.model.Gift
import hu.syvedex.syvedex_lib.network.model.GiftGroup
import ab.GiftAdapter
import base.BaseActivity
import ta.ActivityGiftListBinding
import vb.AppComponent

class GiftListActivity : BaseActivity(), GiftListView, GiftAdapter.Listener {

    /**
     * The presenter comes from AppComponent when the activity is constructed, before the injection
     * in onCreate runs.
     */
    private var presenter: GiftListPresenter = AppComponent.component().giftListPresenter()

    private lateinit var binding: ActivityGiftListBinding
    private var adapter: GiftAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SyvedexApplication.syvedexComponent.inject(this)
        setupViews()
        presenter.loadGifts()
    }

    override fun onPause() {
        super.onPause()
        SyvedexApplication.markBackground()
    }

    override fun onResume() {
        super.onResume()
        SyvedexApplication.markForeground()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun openEditDialog(gift: Gift) {
        // A locked gift is ignored and no dialog opens.
        if(!gift.locked) {
            val frag = EditGiftDialog.newInstance(gift, this)
            frag.show(supportFragmentManager, "fragment_edit_name")
        }
    }

    //region Private

    private fun setupViews() {
        presenter.attach(this)
        adapter = GiftAdapter(this)

        binding.recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { presenter.loadGifts() }
        binding.backButton.setOnClickListener { onBackPressed() }
    }
    //endregion

    override fun showGifts(giftGroupList: MutableList<GiftGroup>) { adapter?.setGiftGroups(giftGroupList) }

    override fun onRetry() { presenter.loadGifts() }

    override fun showRefreshing() { binding.swipeRefresh.isRefreshing = true }

    override fun hideRefreshing() { binding.swipeRefresh.isRefreshing = false }
}
