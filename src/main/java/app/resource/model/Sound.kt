/*
 * Mirrors Music for sounds: a named, nullable list of possibly null items, each with resource,
 * title and time but no author field.
 */
package app.resource.model

import com.google.gson.annotations.SerializedName

data class Sound(
    @SerializedName("items")
    val items: List<Item?>?,
    @SerializedName("name")
    val name: String?
) {
    data class Item(
        /**
         * resource
         */
        @SerializedName("resource")
        val resource: String?,
        /**
         * time
         */
        @SerializedName("time")
        val time: Int,
        @SerializedName("title")
        val title: String?
    )
}
