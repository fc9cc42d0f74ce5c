package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep
import o9.c_2

@Keep
class User {
    @c_2("uuid")
    var id: String = ""

    var email: String = ""

    var password: String = ""

    /**
     * Nullable but starts as false, so it is null only if assigned.
     */
    var isValid: Boolean? = false

    @c_2("points")
    var points: Int = 0

    var gender: String? = null

    var settlementType: String? = null

    var county: String? = null

    var birthYear: String? = null

    var educationLevel: String? = null

    var loginType: Int? = null
}
