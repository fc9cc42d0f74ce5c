/*
 * Wraps a single Survey under data, which stays null when the key is missing.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
class SurveyResponse {
    var data: Survey? = null
}
