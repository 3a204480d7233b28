package app.sticker.sort

import app.core.engine.json.JsonManager
import app.resource.model.Resource
import androidx.lifecycle.LiveData
import java.io.File
import util.lifecycle.MainBottomLayout2

class JsonFileLoader(private val file: File) : () -> LiveData<Resource?> {
    override fun invoke(): LiveData<Resource?> {
        return if (!file.exists()) {
            MainBottomLayout2(null)
        } else {
            val resource =
                JsonManager.gson.fromJson<Resource>(file.readText(), CalcMaskEntityObserver().type)
            MainBottomLayout2(resource)
        }
    }
}
