package presenter

interface LaunchView {
    fun showLoading()

    fun hideLoading()

    /** Fetches the push device token and hands it to presenter.sendDeviceToken. */
    fun fetchDeviceToken()

    fun navigateToMain()
}
