/*
 * Parcelable launch-ad data: ADEntity wraps one optional Page, and each class writes its fields in
 * a fixed order that its CREATOR reads back.
 */
package com.pelvitix.live2d.wallpaper.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The launch ad handed to ADActivity as the "adData" extra.
 */
data class ADEntity(var page: Page? = null) : Parcelable {

    /**
     * filetype is "video", "image" or "gif"; a click opens jumpurl, else the app `package`.
     */
    data class Page(
        var filetype: String? = null,
        var downloadurl: String? = null,
        var jumpurl: String? = null,
        var `package`: String? = null,
    ) : Parcelable {
        /**
         * The order must match createFromParcel: filetype, downloadurl, jumpurl, package; a
         * mismatch shifts values into the wrong fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(filetype)
            dest.writeString(downloadurl)
            dest.writeString(jumpurl)
            dest.writeString(`package`)
        }

        override fun describeContents() = 0

        /**
         * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when
         * unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<Page> {
            override fun createFromParcel(source: Parcel) =
                Page(source.readString(), source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<Page>(size)
        }
    }

    /**
     * Writes page together with its class name, so a null page reads back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(page, flags)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ADEntity> {
        /**
         * Page's class loader lets the nested Parcelable class be found when reading.
         */
        override fun createFromParcel(source: Parcel) =
            ADEntity(source.readParcelable(Page::class.java.classLoader))

        override fun newArray(size: Int) = arrayOfNulls<ADEntity>(size)
    }
}
