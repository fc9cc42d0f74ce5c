package page

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import navigation.Navigation

/** A main screen page that loads its data each time it is shown, and again on onRetry. */
abstract class RetryableFragment(@LayoutRes layout: Int) : Fragment(layout) {
    /** The toolbar title while this page is shown. */
    @get:StringRes
    protected abstract val title: Int

    /** Loads the page's data again; does nothing while the page has no view or is loading. */
    abstract fun onRetry()

    override fun onResume() {
        super.onResume()
        (activity as Navigation.Router).setToolbarTitle(getString(title))
        onRetry()
    }
}
