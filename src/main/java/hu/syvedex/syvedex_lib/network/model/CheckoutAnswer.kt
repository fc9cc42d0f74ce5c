/*
 * Checkout result: a code that defaults to empty, plus an optional uuid and url.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
class CheckoutAnswer {
    var code = ""
    var uuid: String? = null
    var url: String? = null
}
