package app.sticker.sort

import app.sticker.json.JsonManager
import app.resource.model.Resource
import androidx.lifecycle.LiveData
import java.io.File
import androidx.lifecycle.MutableLiveData

/**
 * A missing file gives LiveData holding null. Otherwise the whole file is parsed as the
 * StickerSorter type, and parse errors propagate.
 */
class JsonFileLoader(private val file: File) : () -> LiveData<Resource?> {
    override fun invoke(): LiveData<Resource?> {
        return if (!file.exists()) {
            MutableLiveData(null)
        } else {
            val resource =
                JsonManager.gson.fromJson<Resource>(file.readText(), StickerSorter().type)
            MutableLiveData(resource)
        }
    }
}
