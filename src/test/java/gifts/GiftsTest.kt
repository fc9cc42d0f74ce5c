/*
 * Tests gifts, coupons and invites against the points of the backend's user. A gift is reached by
 * opening the gift list, waiting for the row with its title and tapping it. The redeem dialog
 * fragment opens only when the user can afford the gift, and its redeem button shows either a
 * code, which must reappear in the coupon details, or an error. Other cases call GiftAdapter
 * directly and press the invite screen's copy and share buttons.
 */
package gifts

import ab.GiftAdapter
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import hu.syvedex.AppTest
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.coupon.CouponListActivity
import hu.syvedex.syvedex_app.view.gift.list.GiftListActivity
import hu.syvedex.syvedex_app.view.invite_friend.InviteFriendActivity
import hu.syvedex.syvedex_lib.network.model.Coupon
import hu.syvedex.syvedex_lib.network.model.Gift
import hu.syvedex.syvedex_lib.network.model.GiftGroup
import hu.syvedex.syvedex_lib.network.model.GiftType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GiftsTest : AppTest() {
    /**
     * Only the rows the RecyclerView currently holds as child views, not every adapter item.
     */
    private fun rows(activity: AppCompatActivity, listId: Int) =
        activity.findViewById<RecyclerView>(listId).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun text(view: View?, id: Int) = view?.findViewById<TextView>(id)?.text?.toString()

    private fun AppCompatActivity.fragmentView(tag: String) = supportFragmentManager.findFragmentByTag(tag)?.view

    /** Opens the gift list and taps the gift titled [title]. */
    private fun tapGift(title: String) = start(GiftListActivity::class.java).also { activity ->
        waitFor { rows(activity, R.id.recycler).any { text(it, R.id.title_text) == title } }
        rows(activity, R.id.recycler).first { text(it, R.id.title_text) == title }.performClick()
        // A condition that is already true makes waitFor idle the main looper once, so the tap's
        // effects run.
        waitFor { true }
    }

    /** A signed-in user with enough points for the 20-point gifts. */
    private fun richUser() = newEmail().also { registerUser(it); signIn(it) }
        .let { synchronized(backend.store) { backend.store.userByEmail(it).points = 20 } }

    private fun GiftListActivity.redeem(): View {
        // The redeem dialog is the fragment tagged fragment_edit_name; the !! fails the test if
        // the tap opened none.
        val dialog = fragmentView("fragment_edit_name")!!
        dialog.findViewById<View>(R.id.redeem_button).performClick()
        return dialog
    }

    @Test
    fun tooFewPointsLockEveryGiftAndTappingOpensNothing() {
        newSignedInUser()
        val activity = tapGift("Kávé kupon")
        // mapNotNull skips rows without a lock text; every lock text found must be the locked
        // label.
        val locks = rows(activity, R.id.recycler).mapNotNull { text(it, R.id.lock_text) }
        assertEquals(List(locks.size) { activity.getString(R.string.gift_group_locked) }, locks)
        assertNull(activity.fragmentView("fragment_edit_name"))
    }

    @Test
    fun aRedeemedGiftsCodeIsInTheCouponList() {
        richUser()
        val dialog = tapGift("Kávé kupon").redeem()
        waitFor { dialog.findViewById<View>(R.id.code_text).visibility == View.VISIBLE }
        // The code view puts a label before ": ", so only the part after it is compared with the
        // coupon details.
        val code = text(dialog, R.id.code_text)!!.substringAfter(": ")

        val coupons = start(CouponListActivity::class.java)
        waitFor { rows(coupons, R.id.recycler_view).isNotEmpty() }
        rows(coupons, R.id.recycler_view).first { text(it, R.id.title_text) == "Kávé kupon" }.performClick()
        waitFor { coupons.fragmentView("fragment_coupon_details") != null }
        assertEquals(code, text(coupons.fragmentView("fragment_coupon_details"), R.id.code_text))
    }

    @Test
    fun aSoldOutGiftTellsWhyInTheDialog() {
        richUser()
        // The second gift of the first group. Its quantity is set to 0 only after the dialog
        // opens, and finally restores it because the store lives for the whole run.
        val gift = backend.store.giftGroups[0].gifts[1]
        val activity = tapGift(gift.title)
        val quantity = gift.remainingQuantity
        try {
            gift.remainingQuantity = 0
            val dialog = activity.redeem()
            waitFor { dialog.findViewById<View>(R.id.error_text).visibility == View.VISIBLE }
            assertEquals("Elfogyott.", text(dialog, R.id.error_text))
        } finally {
            gift.remainingQuantity = quantity
        }
    }

    @Test
    fun aCouponOrGiftWithoutEndDateShowsNoDate() {
        assertEquals(listOf("", ""), listOf(Coupon().endAtLocal, Gift().endAtLocal))
    }

    @Test
    fun noCouponShowsTheEmptyState() {
        newSignedInUser()
        val activity = start(CouponListActivity::class.java)
        waitFor { activity.findViewById<View>(R.id.empty_state).visibility == View.VISIBLE }
    }

    @Test
    fun giftsAreMarkedByTheirPlaceInTheirGroup() {
        // Builds JSON for a group of n empty gifts; groups of 3 and 1 give four gifts in all.
        val group = { n: Int -> """{"gifts":[${List(n) { "{}" }.joinToString(",")}]}""" }
        val groups = Gson().fromJson("[${group(3)},${group(1)}]", Array<GiftGroup>::class.java).toList()
        GiftAdapter(object : GiftAdapter.Listener {
            override fun openEditDialog(gift: Gift) {}
        }).setGiftGroups(groups)
        // In the group of three the first gift is TOP, the middle one NONE and the last BOTTOM;
        // the lone gift is ALL.
        assertEquals(listOf(GiftType.TOP, GiftType.NONE, GiftType.BOTTOM, GiftType.ALL),
            groups.flatMap { it.gifts!! }.map { it.viewType })
    }

    @Test
    fun copyLinkPutsTheUsersCodeOnTheClipboard() {
        // The code expected in the copied and shared text is the user's id.
        val code = newSignedInUser().user.id
        val activity = start(InviteFriendActivity::class.java)
        activity.findViewById<View>(R.id.btn_copy_link).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        waitFor { clipboard.primaryClip != null }
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains(code))
    }

    @Test
    fun shareStartsTheChooserWithTheLink() {
        val code = newSignedInUser().user.id
        val activity = start(InviteFriendActivity::class.java)
        activity.findViewById<View>(R.id.btn_share).performClick()
        var chooser: Intent? = null
        // Polls until the activity starts something and keeps that intent as the chooser.
        waitFor { nextActivity(activity)?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser carries the send intent in EXTRA_INTENT; its text must contain the code.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))
    }
}
