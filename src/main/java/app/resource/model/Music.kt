/*
 * Holds a named music group read with Gson, whose JSON keys come from @SerializedName; the list
 * and each entry in it may be null.
 */
package app.resource.model

import com.google.gson.annotations.SerializedName

data class Music(
    @SerializedName("items")
    val items: List<Item?>?,
    @SerializedName("name")
    val name: String?
) {
    /**
     * One track, where only time is declared non-null.
     */
    data class Item(
        /**
         * author
         */
        @SerializedName("author")
        val author: String?,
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
