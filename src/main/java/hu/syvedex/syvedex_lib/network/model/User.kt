/*
 * Holds an account profile. Gson maps the JSON key uuid onto id and points onto points; the other
 * keys match the field names.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class User {
    @SerializedName("uuid")
    var id: String = ""

    var email: String = ""

    var password: String = ""

    /**
     * This is nullable even though it starts as false, so a JSON null can leave it null.
     */
    var isValid: Boolean? = false

    @SerializedName("points")
    var points: Int = 0

    var gender: String? = null

    var settlementType: String? = null

    var county: String? = null

    var birthYear: String? = null

    var educationLevel: String? = null

    var loginType: Int? = null
}
