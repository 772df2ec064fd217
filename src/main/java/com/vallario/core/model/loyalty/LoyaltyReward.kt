/*
 * Carries one reward's fields and copies them into an Android Parcel and back, one field at a time
 * in a fixed order.
 */
package com.vallario.core.model.loyalty

import android.os.Parcel
import android.os.Parcelable

data class LoyaltyReward(
    val expiration: String,
    val valueCents: Int,
    val couponNumber: String,
    val active: Boolean,
    val rewardType: LoyaltyRewardType,
    val rewardTypeData: String?,
    val rewardTitle: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(expiration)
        out.writeInt(valueCents)
        out.writeString(couponNumber)
        // Written as 1 or 0 and read back as true for any non-zero int.
        out.writeInt(if (active) 1 else 0)
        // Sent as the constant name; valueOf on read throws if no constant matches.
        out.writeString(rewardType.name)
        out.writeString(rewardTypeData)
        out.writeString(rewardTitle)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoyaltyReward> {
            // Reads must match writeToParcel's order; !! throws on a null string, so only
            // rewardTypeData may come back null.
            override fun createFromParcel(parcel: Parcel) = LoyaltyReward(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                LoyaltyRewardType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<LoyaltyReward?>(size)
        }
    }
}
