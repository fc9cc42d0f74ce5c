package util

import android.content.Context
import hu.syvedex.syvedex_app.R

object ErrorMessageFormatter {
    /** The server's message as it came, or the general error text when it has none. */
    fun format(context: Context, message: String?): String =
        if (message.isNullOrBlank()) context.getString(R.string.error_general) else message.trim()
}
