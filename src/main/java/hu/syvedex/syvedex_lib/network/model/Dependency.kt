/*
 * Pairs a question UUID with an answer UUID. The setters are private, so values come from
 * deserialization.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
class Dependency {
    var questionUUID: String? = null
        private set
    var answerUUID: String? = null
        private set
}
