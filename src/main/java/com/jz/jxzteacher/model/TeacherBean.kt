/*
 * Holds a teacher's profile and a nested Stat of three count strings, and makes both Parcelable so
 * they can be passed between Android components. writeToParcel writes avatar, nick_name, Stat's
 * three strings inline, then username. createFromParcel reads them back in that exact order, so
 * the two must change together.
 */
package com.jz.jxzteacher.model

import android.os.Parcel
import android.os.Parcelable

//老师信息
data class TeacherBean(
    var avatar: String = "",
    var nick_name: String = "",
    var stat: Stat = Stat(),
    var username: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(nick_name)
        // Stat is written inline, not as a nested parcelable, so the reader must call Stat.CREATOR
        // at this same position.
        stat.writeToParcel(parcel, 0)
        parcel.writeString(username)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TeacherBean> {
            override fun createFromParcel(parcel: Parcel): TeacherBean {
                // Reads mirror the write order; the !! throws if a slot holds null instead of a
                // string.
                return TeacherBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    Stat.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<TeacherBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Stat(
        var total_comment: String = "0",
        var total_un_comment: String = "0",
        var total_works: String = "0"
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(total_comment)
            parcel.writeString(total_un_comment)
            parcel.writeString(total_works)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field Android looks up for
         * Stat.
         */
        companion object CREATOR : Parcelable.Creator<Stat> {
            override fun createFromParcel(parcel: Parcel): Stat {
                return Stat(
                    parcel.readString()!!
                    , parcel.readString()!!
                    , parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Stat?> {
                return arrayOfNulls(size)
            }
        }
    }
}
