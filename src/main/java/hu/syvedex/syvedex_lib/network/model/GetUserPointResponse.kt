/*
 * Carries earned and missing points. percentage is derived from them on every read.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
class GetUserPointResponse {
    var point = 0
    var missingPoints = 0

    /**
     * Example: 30 earned and 70 missing give 30. When both are zero the result is NaN, which toInt
     * turns into 0.
     */
    var percentage: Int = 0
        get() = (point.toDouble() / (point + missingPoints) * 100).toInt()
}
