package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

/**
 * Immutable error body with a message and an untyped, nullable data payload.
 */
@Keep

class ErrorResponse(val message: String, val data: Any?)
