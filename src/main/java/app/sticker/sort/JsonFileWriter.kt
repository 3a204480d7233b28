/*
 * Writes each Resource as Gson JSON to the file, replacing its previous contents.
 */
package app.sticker.sort

import app.sticker.json.JsonManager
import app.resource.model.Resource
import java.io.File

class JsonFileWriter(private val file: File) : (Resource) -> Unit {
    override fun invoke(value: Resource) {
        file.writeText(JsonManager.gson.toJson(value))
    }
}
