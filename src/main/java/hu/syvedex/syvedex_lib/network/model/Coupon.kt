package hu.syvedex.syvedex_lib.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Keep
class Coupon() : Parcelable {
    var code: String? = null
    var uuid: String? = null
    private var url: String? = null
    var title: String? = null

    @SerializedName("cover")
    var coverUrl: String? = null

    // Always derived from the UTC endAt value; the stored value is not read.
    var endAtLocal: String = ""
        get() {
            // Parses endAt as UTC "yyyy-MM-dd HH:mm" and formats it as "yyyy.MM.dd" in the device
            // zone, so a late-UTC time can show the next day. An empty, absent or malformed endAt
            // gives "".
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            val outputFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
            return runCatching { outputFormat.format(inputFormat.parse(endAt)) }.getOrDefault("")
        }
    var content: String? = null
    private var endAt: String = ""

    /**
     * Read order must match writeToParcel exactly: code, uuid, url, title, content, coverUrl,
     * endAt.
     */
    constructor(`in`: Parcel) : this() {
        code = `in`.readString()
        uuid = `in`.readString()
        url = `in`.readString()
        title = `in`.readString()
        content = `in`.readString()
        coverUrl = `in`.readString()
        endAt = `in`.readString().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(uuid)
        dest.writeString(url)
        dest.writeString(title)
        dest.writeString(content)
        dest.writeString(coverUrl)
        dest.writeString(endAt)
    }

    companion object {
        @JvmField
        val CREATOR: CouponCreator = CouponCreator()
    }

    class CouponCreator internal constructor() : Parcelable.Creator<Coupon> {
        override fun createFromParcel(`in`: Parcel): Coupon {
            return Coupon(`in`)
        }

        override fun newArray(size: Int): Array<Coupon?> {
            return arrayOfNulls(size)
        }
    }
}
