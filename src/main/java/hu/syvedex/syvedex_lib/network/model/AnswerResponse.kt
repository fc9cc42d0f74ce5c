/*
 * Response holding an error flag and an empty AnswerData payload type.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
class AnswerResponse {
    class AnswerData

    var error = false

    // Assigned values are ignored.
    var data: AnswerData? = null
        set(value) {}
}
