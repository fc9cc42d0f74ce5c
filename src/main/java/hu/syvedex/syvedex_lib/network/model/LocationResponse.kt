/*
 * Pairs an errors flag with a single data string; both can be changed.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
data class LocationResponse(
        var errors: Boolean,
        var data: String)
