/*
 * Shows gift groups as one flat RecyclerView list. setGiftGroups puts each GiftGroup followed by
 * its gifts into a single list and tags each gift with its place in the group, and a row's view
 * type follows from whether its item is a group. GroupHolder shows a group's points and lock
 * state. GiftHolder shows a gift, dims locked ones, draws a divider under all but a group's last
 * gift and passes taps to the Listener.
 */
package ab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_lib.network.model.Gift
import hu.syvedex.syvedex_lib.network.model.GiftGroup
import hu.syvedex.syvedex_lib.network.model.GiftType
import hu.syvedex.syvedex_lib.network.model.ListGenericItem

/**
 * One row per gift group header (its points, locked or not) followed by the group's gifts.
 */
class GiftAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun openEditDialog(gift: Gift)
    }

    private val items = mutableListOf<ListGenericItem>()

    /** Flattens the groups and marks each gift's place in its group in Gift.viewType. */
    fun setGiftGroups(list: List<GiftGroup>) {
        items.clear()
        list.forEach { group ->
            items.add(group)
            // A group with null gifts adds only its header row.
            val gifts = group.gifts ?: emptyList()
            // For example, three gifts get TOP, NONE and BOTTOM, while a lone gift gets ALL; the
            // size check comes first so a lone gift is not marked TOP.
            gifts.forEachIndexed { i, gift ->
                gift.viewType = when {
                    gifts.size == 1 -> GiftType.ALL
                    i == 0 -> GiftType.TOP
                    i == gifts.lastIndex -> GiftType.BOTTOM
                    else -> GiftType.NONE
                }
                items.add(gift)
            }
        }
        // The whole list is redrawn because the rows are rebuilt from scratch, with no per-row
        // change tracking.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is GiftGroup) TYPE_GROUP else TYPE_GIFT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_GROUP) {
            GroupHolder(inflater.inflate(R.layout.gift_list_group, parent, false))
        } else {
            GiftHolder(inflater.inflate(R.layout.gift_list_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupHolder -> holder.bind(items[position] as GiftGroup)
            is GiftHolder -> holder.bind(items[position] as Gift)
        }
    }

    private class GroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val points: TextView = view.findViewById(R.id.points_text)
        private val lock: TextView = view.findViewById(R.id.lock_text)

        fun bind(group: GiftGroup) {
            // A null point count shows as 0.
            points.text = itemView.context.getString(R.string.gift_group_points, group.point ?: 0)
            // Only an explicit false counts as unlocked; a null locked flag shows as locked.
            lock.setText(if (group.locked == false) R.string.gift_group_unlocked else R.string.gift_group_locked)
        }
    }

    private inner class GiftHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title_text)
        private val content: TextView = view.findViewById(R.id.content_text)
        private val divider: View = view.findViewById(R.id.divider)

        fun bind(gift: Gift) {
            title.text = gift.title
            content.text = gift.content
            itemView.alpha = if (gift.locked) LOCKED_ALPHA else 1f
            // A line separates a gift from the next one of its group.
            divider.visibility =
                if (gift.viewType == GiftType.TOP || gift.viewType == GiftType.NONE) View.VISIBLE else View.GONE
            // The listener gets the gift bound last, so a recycled holder reports its current
            // gift.
            itemView.setOnClickListener { listener.openEditDialog(gift) }
        }
    }

    private companion object {
        const val TYPE_GROUP = 0
        const val TYPE_GIFT = 1
        const val LOCKED_ALPHA = 0.4f
    }
}
