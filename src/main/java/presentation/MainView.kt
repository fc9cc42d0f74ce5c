package presentation

interface MainView {
    /** The user's points as a percentage of the next gift's price. */
    fun updateProgress(progress: Int)

    /** Shows the pages, or the loading view in their place. */
    fun setContentVisible(visible: Boolean)

    /** The profile lacks data the surveys need. */
    fun openSettingsPopup()

    /** A push arrived while the screen is shown. */
    fun onPushDataReceived(title: String?, message: String?)

    /** The user closed the progress overlay. */
    fun onOverlayDismissed()
}
