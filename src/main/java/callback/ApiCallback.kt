package callback

import hu.syvedex.syvedex_lib.network.model.ErrorResponse

/**
 * Result of a backend call, delivered on the main thread: the parsed body, the server's error, or
 * a failure with no usable answer (a NetworkException, or the session being gone).
 */
interface ApiCallback<T> {
    fun onSuccess(result: T)
    fun onError(errorResponse: ErrorResponse)
    fun onFailure(t: Throwable?)
}
