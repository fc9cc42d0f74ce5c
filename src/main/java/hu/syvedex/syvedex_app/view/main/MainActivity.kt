/*
 * Hosts a three-page pager (points, surveys, history) with swiping turned off and custom tab
 * icons, opening on the survey page, and serves as the view for MainPresenter. The presenter is
 * attached and started in onCreate and stopped in onDestroy. Selecting a page swaps tab icons,
 * toggles the navigation and bottom bars and, on pages 0 and 2, refreshes the survey page.
 * Deep-link and push extras are routed once, at creation, to TranslucentActivity, a link opener or
 * a push confirmation. The two next buttons forward clicks to the current page when it is a
 * SurveyFragment and then refresh the survey page.
 */
package hu.syvedex.syvedex_app.view.main

import adapter.MainPagerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import callback.ApiCallback
import databinding.ActivityMainBinding
import databinding.TabbarMenuItemBinding
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.gift.list.GiftListActivity
import hu.syvedex.syvedex_app.view.history_details.HistoryDetailsActivity
import hu.syvedex.syvedex_app.view.popup_translucent.TranslucentActivity
import hu.syvedex.syvedex_app.view.settings_popup.SettingsPopupActivity
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import vb.AppComponent
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import common.LinkOpener
import navigation.Navigation
import page.RetryableFragment
import presentation.MainPresenter
import presentation.MainView
import com.jakewharton.rxbinding2.view.RxView
import screen.SurveyFragment

class MainActivity : BaseActivity(), Navigation.Router, MainView, View.OnClickListener {

    private lateinit var binding: ActivityMainBinding
    private var pagerAdapter: MainPagerAdapter? = null
    private var menu: Menu? = null
    /**
     * 0 means no exit is armed; a first back press sets it to 1 and a timer clears it again after
     * 1100 ms.
     */
    private var exitPending = 0

    /**
     * Taken from AppComponent when the activity is constructed, so it already exists when onCreate
     * attaches the view.
     */
    private var presenter : MainPresenter = AppComponent.component().mainPresenter()

    /**
     * Hiding the bar also hides the progress overlay; showing it leaves the overlay as
     * updateProgress last set it.
     */
    private fun applyBottomBarVisibility(visible: Boolean) {
        binding.bottomBar.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            binding.progressOverlay.visibility = View.GONE
        }
    }

    /**
     * Page 1 gets the selected survey icon because the pager opens on page 1 and applyTabIcons
     * only runs on later page changes.
     */
    private fun createTabItemView(position: Int): TabbarMenuItemBinding {
        val tabView = TabbarMenuItemBinding.inflate(layoutInflater)
        val iconRes = when (position) {
            0 -> R.drawable.ic_menu_points
            1 -> R.drawable.ic_menu_survey_selected
            else -> R.drawable.ic_menu_history
        }
        tabView.icon.setBackgroundResource(iconRes)
        return tabView
    }

    private fun handleIntentExtras() {
        // Called only from onCreate, so only the extras of the launching intent are handled.
        val extras = intent.extras ?: return
        if (extras.containsKey("key_deeplink_bundle")) {
            // The empty default makes a missing value fail the prefix check, so nothing is
            // started.
            val deeplinkId = extras.getString("key_deeplink_bundle", "")
            if (deeplinkId.startsWith("invite/")) {
                val intent = Intent(this, TranslucentActivity::class.java)
                intent.putExtras(extras)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
        if (extras.containsKey("key_push_data")) {
            val pushData = extras.get("key_push_data") as Bundle?
            val type = pushData?.get("key_push_type") as String?
            if (type.equals("url")) {
                val deeplinkUrl = pushData?.get("key_push_url") as String?
                LinkOpener.openLink(this, deeplinkUrl)
            } else {
                val action = pushData?.get("key_push_action") as String?
                if (!action.isNullOrEmpty()) {
                    val intent = Intent(this, TranslucentActivity::class.java)
                    intent.putExtras(extras)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
            // The survey id must have been stored as an Int; a confirmation is sent only when it
            // and a non-empty title are both present.
            val surveyId = (extras.get("key_push_data") as Bundle).get("key_push_survey_id") as Int?
            val title = (extras.get("key_push_data") as Bundle).get("key_push_title") as String?
            if (surveyId != null && !title.isNullOrEmpty()) {
                AppComponent.confirmPush(
                    title,
                    surveyId,
                    object : ApiCallback<Void?> {
                        override fun onSuccess(result: Void?) {}
                        override fun onError(errorResponse: ErrorResponse) {}
                        override fun onFailure(t: Throwable?) {}
                    }
                )
            }
        }
    }

    /**
     * Reached from the throttled next button; the survey page is refreshed even when the current
     * page is another type.
     */
    private fun onDebouncedNextClick() {
        val currentFragment = pagerAdapter?.getItem(binding.viewPager.currentItem)
        if (currentFragment is SurveyFragment) {
            currentFragment.onNextClickDebounced()
        }
        refreshSurveysFragment()
    }

    private fun onNextClick() {
        val currentFragment = pagerAdapter?.getItem(binding.viewPager.currentItem)
        if (currentFragment is SurveyFragment) {
            currentFragment.onNextClick()
        }
        refreshSurveysFragment()
    }

    /**
     * Run from onResume so the visible page reloads its data after the activity returns.
     */
    private fun resumeCurrentFragment() {
        val currentFragment = pagerAdapter?.getItem(binding.viewPager.currentItem)
        if (currentFragment is RetryableFragment) {
            currentFragment.onRetry()
        } else if (currentFragment is SurveyFragment) {
            currentFragment.onRetry()
        }
    }

    private fun refreshSurveysFragment() {
        // Index 1 is the survey page; nothing happens unless the adapter returns a SurveyFragment
        // there.
        val fragment = pagerAdapter?.getItem(1)
        if (fragment is SurveyFragment) {
            fragment.refreshData()
        }
    }

    private fun applyTabIcons(selectedPosition: Int) {
        // Relies on each tab's tag holding the item binding stored in onCreate. For example, with
        // selectedPosition 2, tab 0 shows ic_menu_points, tab 1 ic_menu_surveys and tab 2
        // ic_menu_history_selected.
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            val item = tab?.tag as TabbarMenuItemBinding
            val iconRes = when (i) {
                0 -> if (i == selectedPosition) R.drawable.ic_menu_points_selected else R.drawable.ic_menu_points
                1 -> if (i == selectedPosition) R.drawable.ic_menu_survey_selected else R.drawable.ic_menu_surveys
                2 -> if (i == selectedPosition) R.drawable.ic_menu_history_selected else R.drawable.ic_menu_history
                else -> 0
            }
            item.icon.setBackgroundResource(iconRes)
        }
    }

    override fun openSettingsPopup() {
        startActivity(Intent(this, SettingsPopupActivity::class.java))
        // The main screen is closed, so leaving the settings popup does not return here.
        finish()
    }

    fun setNavigationVisible(visible: Boolean) {
        if (visible) {
            binding.navigationBar.visibility = View.VISIBLE
        } else {
            binding.navigationBar.visibility = View.GONE
        }
    }

    override fun openHistoryDetails(
        surveyId: String,
        questionIndex: Int,
        questionTypes: HashMap<String?, String>
    ) {
        val bundle = Bundle()
        // The history screen receives the survey id, question index and serialized question-type
        // map under these keys.
        bundle.putString("surveyId", surveyId)
        bundle.putInt("questionIndex", questionIndex)
        bundle.putSerializable("questionTypes", questionTypes)
        val intent = Intent(this, HistoryDetailsActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun setToolbarTitle(title: String) {
        binding.toolbarTitle.text = title
    }

    override fun openGiftList() {
        startActivity(Intent(this, GiftListActivity::class.java))
    }

    // A second back press before the timer resets the flag exits the app
    override fun onBackPressed() {
        if (exitPending != 0) {
            finish()
            // Ends the whole process, not just this activity.
            exitProcess(0)
        } else {
            Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show()
            // Each first press schedules a new Timer whose task runs on its own thread and resets
            // the flag. For example, presses at 0 ms and 900 ms exit the app, while a second press
            // at 1200 ms only shows the toast again.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    exitPending = 0
                }
            }, 1100)
            exitPending = 1
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection runs before the presenter is attached and before any pager setup.
        SyvedexApplication.syvedexComponent.inject(this)
        presenter.attachView(this@MainActivity)
        pagerAdapter = MainPagerAdapter(supportFragmentManager)
        binding.viewPager.adapter = pagerAdapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // A limit of 3 keeps all three pages alive, so refreshSurveysFragment can reach page 1
        // from any tab.
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.setSwipeable(false)
        // This is set before the listener is added, so onPageSelected does not fire for it; the
        // navigation bar is hidden directly, and the starting icons come from createTabItemView.
        binding.viewPager.currentItem = 1
        setNavigationVisible(false)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                applyTabIcons(position)
                when (position) {
                    0 -> {
                        setNavigationVisible(true)
                        applyBottomBarVisibility(true)
                        refreshSurveysFragment()
                    }

                    1 -> {
                        setNavigationVisible(false)
                        applyBottomBarVisibility(false)
                    }

                    2 -> {
                        setNavigationVisible(true)
                        applyBottomBarVisibility(false)
                        refreshSurveysFragment()
                    }
                }
                // This repeats the per-page navigation choice: hidden on the survey page, shown on
                // every other page.
                if (position == 1) {
                    setNavigationVisible(false)
                } else {
                    setNavigationVisible(true)
                }
            }
        })
        // Each tab keeps its item binding in the tag so the icon can be swapped on selection
        for (i in 0 until binding.tabLayout.tabCount) {
            // setupWithViewPager has already created one tab per adapter page, so these tabs exist
            // here.
            val tab = binding.tabLayout.getTabAt(i)
            val tabView = createTabItemView(i)
            tab?.customView = tabView.root
            tab?.tag = tabView
        }
        // The presenter starts before the intent extras are handled.
        presenter.start()
        handleIntentExtras()
        // throttleFirst lets the first click through and drops later ones within 450 ms. For
        // example, taps at 0, 200 and 500 ms run the handler at 0 and 500.
        RxView.clicks(binding.btnNext)
            .throttleFirst(450, TimeUnit.MILLISECONDS)
            .subscribe { onDebouncedNextClick() }
        // This button is not throttled; every tap runs the handler.
        binding.btnNextAlt.setOnClickListener { onNextClick() }
    }

    override fun onCreateOptionsMenu(newMenu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, newMenu)
        this.menu = newMenu
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stop()
    }

    override fun onPause() {
        super.onPause()
        SyvedexApplication.markBackground()
        // Pairs with the registration in onResume, so events arrive only while the activity is in
        // the foreground.
        eventBus.unregister()
        refreshSurveysFragment()
    }

    override fun onClick(v: View?) {
    }

    override fun onResume() {
        super.onResume()
        SyvedexApplication.markForeground()
        eventBus.register(this)
        // Called with nulls on every resume; the override's body is empty.
        onPushDataReceived(null, null)
        resumeCurrentFragment()
    }

    override fun onPushDataReceived(title: String?, message: String?) {
    }

    override fun updateProgress(progress: Int) {
        binding.progressBar.progress = progress
        // The overlay shows only at 100 or more. For example, 99 hides it and 100 shows it.
        binding.progressOverlay.visibility = if (progress < 100) View.GONE else View.VISIBLE
    }

    override fun setContentVisible(visible: Boolean) {
        // The content and the loading view are always opposite, so exactly one of them is visible.
        binding.contentContainer.visibility = if (visible) View.VISIBLE else View.GONE
        binding.loadingView.visibility = if (visible) View.GONE else View.VISIBLE
    }

    override fun onOverlayDismissed() {
    }
}
