/*
 * A named sticker group whose items are plain strings, not nested objects.
 */
package app.resource.model

import com.google.gson.annotations.SerializedName

data class Sticker(
    @SerializedName("items")
    val items: List<String>,
    /**
     * name
     */
    @SerializedName("name")
    val name: String
)
