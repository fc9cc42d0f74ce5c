package presentation

import callback.ApiCallback
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.GetUserPointResponse
import hu.syvedex.syvedex_lib.network.model.User
import vb.AppComponent

class MainPresenter {
    private var view: MainView? = null

    fun attachView(view: MainView) {
        this.view = view
    }

    /**
     * Keeps the loading view up until the points arrive (the pages show their own errors, so a
     * failure shows them too), and sends a user whose profile is incomplete to the settings.
     */
    fun start() {
        view?.setContentVisible(false)
        loadPoints { points ->
            points?.let { view?.updateProgress(it.percentage) }
            view?.setContentVisible(true)
        }
        AppComponent.client.enqueue(AppComponent.api.user(), object : ApiCallback<User> {
            override fun onSuccess(result: User) {
                val profile = listOf(result.gender, result.birthYear, result.educationLevel, result.settlementType, result.county)
                if (profile.any { it.isNullOrEmpty() }) view?.openSettingsPopup()
            }

            override fun onError(errorResponse: ErrorResponse) {}

            override fun onFailure(t: Throwable?) {}
        })
    }

    fun stop() {
        view = null
    }

    companion object {
        /** Loads the signed-in user's points; [onResult] gets null when they could not be had. */
        fun loadPoints(onResult: (GetUserPointResponse?) -> Unit) {
            AppComponent.client.enqueue(AppComponent.api.points(), object : ApiCallback<GetUserPointResponse> {
                override fun onSuccess(result: GetUserPointResponse) = onResult(result)

                override fun onError(errorResponse: ErrorResponse) = onResult(null)

                override fun onFailure(t: Throwable?) = onResult(null)
            })
        }
    }
}
