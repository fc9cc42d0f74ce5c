/*
 * Ignores every outcome of the survey confirmation call, because the success, error-response and
 * failure handlers all have empty bodies.
 */
package hu.syvedex.syvedex_app.view.popup_translucent

import callback.ApiCallback
import hu.syvedex.syvedex_lib.network.model.ErrorResponse

class SurveyResponseCallback : ApiCallback<Void?> {

    override fun onSuccess(result: Void?) {}

    override fun onError(errorResponse: ErrorResponse) {}

    override fun onFailure(t: Throwable?) {}
}
