/*
 * Inflates one tab bar menu item layout without a parent and finds its icon image view at
 * construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import hu.syvedex.syvedex_app.R

class TabbarMenuItemBinding private constructor(val root: View) {
    val icon: ImageView = root.findViewById(R.id.icon)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            TabbarMenuItemBinding(inflater.inflate(R.layout.tabbar_menu_item, null, false))
    }
}
