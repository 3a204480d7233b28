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

    data class Music(
        @SerializedName("items")
        val items: List<Item?>?,
        @SerializedName("name")
        val name: String?
    ) {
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
}
