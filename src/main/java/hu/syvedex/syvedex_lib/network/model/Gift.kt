/*
 * Holds one gift entry, which Gson fills from JSON by field name (cover goes to coverURL) and
 * which Android passes between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same eight values in the same order, because a Parcel carries no
 * field names. endAtLocal rebuilds a local day string from the private UTC endAt on every read.
 */
package hu.syvedex.syvedex_lib.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.google.gson.annotations.SerializedName

@Keep
class Gift : ListGenericItem, Parcelable{

    var uuid: String = ""
    var title: String = ""
    var content: String = ""
    @SerializedName("cover")
    var coverURL: String = ""
    var type: String = ""
    /**
     * This field is private, but Gson still fills it through reflection. Its text must start in
     * the form yyyy-MM-dd HH:mm, in UTC.
     */
    private var endAt: String = ""
    var endAtLocal: String = ""
        get() {
            // Parses endAt as UTC and prints only the local day. For example, 23:30 UTC in a zone
            // two hours ahead shows the next day. A non-matching endAt gives "".
            val utcFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            utcFormatter.timeZone = TimeZone.getTimeZone("UTC")
            val localFormatter = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
            return runCatching { localFormatter.format(utcFormatter.parse(endAt)) }.getOrDefault("")
        }
        set(value) {
            field = value
        }
    /**
     * viewType is not written to the parcel, so a restored Gift comes back as ALL.
     */
    var viewType: GiftType = GiftType.ALL
    var locked: Boolean = true
    var remainingQuantity: Int? = null
    private var remainingDays: Int? = null

    constructor() : super()

    constructor(parcel: Parcel) : this() {
        // Every string written to the parcel is non-null, so toString() here only narrows String?
        // to String.
        uuid = parcel.readString().toString()
        title = parcel.readString().toString()
        content = parcel.readString().toString()
        coverURL = parcel.readString().toString()
        type = parcel.readString().toString()
        endAt = parcel.readString().toString()
        // readValue gives null back when writeValue stored null, and the as? Int cast keeps a
        // missing count as null.
        remainingQuantity = parcel.readValue(Int::class.java.classLoader) as? Int
        remainingDays = parcel.readValue(Int::class.java.classLoader) as? Int
        // locked is stored as one byte, 1 for true and 0 for false.
        locked = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(coverURL)
        parcel.writeString(type)
        parcel.writeString(endAt)
        parcel.writeValue(remainingQuantity)
        parcel.writeValue(remainingDays)
        parcel.writeByte(if (locked) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that it appears as the static field Android's Parcelable
     * machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<Gift> {
        override fun createFromParcel(parcel: Parcel): Gift {
            return Gift(parcel)
        }



        override fun newArray(size: Int): Array<Gift?> {
            return arrayOfNulls<Gift>(size)
        }
    }
}
