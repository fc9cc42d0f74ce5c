/*
 * Pairs a token with a User; each starts as an empty default.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
class LoginResponse {

    var token: String = ""
    var user: User = User()
}
