/*
 * Parcelable base with no state. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a parcel round trip yields a fresh empty BaseObject. Being open, a subclass that
 * adds fields must write and read them itself and supply its own CREATOR.
 */
package hu.syvedex.syvedex_lib.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
open class BaseObject : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    constructor() {}
    constructor(`in`: Parcel) : this()

    companion object {
        // @JvmField exposes CREATOR as a static field, where Android's Parcelable lookup expects
        // it.
        @JvmField
        val CREATOR: BaseObjectCreator = BaseObjectCreator()
    }

    class BaseObjectCreator internal constructor() : Parcelable.Creator<BaseObject> {
        override fun createFromParcel(parcel: Parcel): BaseObject {
            return BaseObject(parcel)
        }

        override fun newArray(size: Int): Array<BaseObject?> {
            return arrayOfNulls(size)
        }
    }
}
