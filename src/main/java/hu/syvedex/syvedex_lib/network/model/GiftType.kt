/*
 * The values a Gift's viewType can take; Gift starts at ALL.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
enum class GiftType {
    TOP,
    BOTTOM,
    ALL,
    NONE
}
