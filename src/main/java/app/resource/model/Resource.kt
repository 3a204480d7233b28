/*
 * Models the top-level resource manifest that Gson reads: fonts and stickers are declared as
 * non-null lists, while the music and sound lists and their entries may be null.
 */
package app.resource.model

import com.google.gson.annotations.SerializedName

data class Resource(
    @SerializedName("font")
    val fonts: List<Font>,
    @SerializedName("music")
    val musics: List<Music?>?,
    @SerializedName("sound")
    val sounds: List<Sound?>?,
    /**
     * 贴纸
     */
    @SerializedName("sticker")
    val stickers: List<Sticker>,
    @SerializedName("version")
    val version: String?
) {
    /**
     * One font entry, in which every field is nullable.
     */
    data class Font(
        /**
         * icon
         */
        @SerializedName("icon")
        val icon: String?,
        /**
         * name
         */
        @SerializedName("name")
        val name: String?,
        /**
         * resource
         */
        @SerializedName("resource")
        val resource: String?
    )
}
