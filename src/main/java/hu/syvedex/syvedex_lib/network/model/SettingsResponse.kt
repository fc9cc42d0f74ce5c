/*
 * Wraps the lists of choices for qualification, settlement, county and gender; each choice has an
 * id, a display name and a value.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
class SettingsResponse {
    var data: Data? = null
        set(value) {}

    class Data {
        var qualifications: List<Qualification> = emptyList()
        var settlements: List<Settlement> = emptyList()
        var counties: List<County> = emptyList()
        var genders: List<Gender> = emptyList()

        /**
         * id is a plain constructor parameter, not a property, so only displayName and value can
         * be read back.
         */
        class Qualification(id: Int, val displayName: String, val value: String)

        class Settlement(id: Int, val displayName: String, val value: String)

        class County(id: Int, val displayName: String, val value: String)

        class Gender(id: Int, val displayName: String, val value: String)
    }
}
