/*
 * Bundles a list of gifts with a point value and a lock flag; outside code can only read gifts.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
class GiftGroup : ListGenericItem(){

    var point: Int? = null

    var gifts: List<Gift>? = null
        private set

    var locked: Boolean? = null


}
