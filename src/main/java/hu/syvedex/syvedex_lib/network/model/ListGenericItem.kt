/*
 * An empty open base class that Gift and GiftGroup extend.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
open class ListGenericItem()
