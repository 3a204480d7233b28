/*
 * Builds and keeps the sticker albums and font list that a sticker screen shows, and records which
 * custom stickers were used. loadResources fetches a resource config, caches it as JSON under the
 * root directory's resource folder, and on success fills albums and categories from it. Custom
 * stickers live in custom_sticker.json in the download directory: saveCustomSticker writes that
 * file, and loadResources reads it back into the 我的相册 album. addRecentSticker only reorders the
 * in-memory album, so it needs loadResources to have delivered data first.
 */
package app.sticker.sort

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.CustomStickerWithTimeEntity
import com.faceunity.arvideo.entity.StickerEntity

import java.io.File

import kotlinx.coroutines.launch

import app.config.api.LoadListener
import app.config.api.ApiClient
import app.media.misc.DownloadRequest
import app.net.tools.httpext.livedata.NetworkBoundResource
import app.net.tools.httpext.livedata.NetworkResourceBlock
import app.net.tools.httpext.livedata.Resource
import app.net.tools.httpext.livedata.ResultSourceObserver
import app.sticker.json.JsonManager
import app.core.engine.project.FileUtils

class ResourceViewModel : ViewModel() {
    val repository = DownloadRequest()
    val resourceState = MediatorLiveData<Resource<app.resource.model.Resource>>()

    /**
     * Album name to stickers. It holds the 我的相册 entry plus one entry per config bundle, and a
     * bundle with the same name replaces it.
     */
    val albums = MediatorLiveData<Map<String, List<StickerEntity.Sticker>>>()
    val categories = MediatorLiveData<List<app.resource.model.Resource.Font>>()

    /**
     * Moves the sticker to index 1 and keeps index 0 for the default sticker. It removes an
     * earlier copy first: with [default, A, B], adding B gives [default, B, A]. Inserting at 1
     * needs the album to hold at least one entry already.
     */
    fun addRecentSticker(sticker: StickerEntity.Sticker) {
        val album = albums.value?.get("我的相册") as? MutableList<StickerEntity.Sticker>
        val index = album?.indexOf(sticker)
        if (index != -1 && index != null) {
            album?.removeAt(index)
        }
        album?.add(1, sticker)
        // The list was changed in place, so setting the same map again is what notifies observers.
        albums.value = albums.value
    }

    /**
     * Rewrites the whole file. With addSticker a new entry goes first, otherwise only the first
     * entry whose originUrl matches gets a new updateTime. No match leaves the content as it was.
     */
    fun saveCustomSticker(configFile: File, addSticker: Boolean, sticker: StickerEntity.Sticker) {
        val json = configFile.readText()

        val mCustomSticker = (JsonManager.parseStickers(json)
            ?: ArrayList<CustomStickerWithTimeEntity.CustomSticker>()) as MutableList<CustomStickerWithTimeEntity.CustomSticker>
        if (addSticker) {
            val customSticker = CustomStickerWithTimeEntity.CustomSticker.createCustomSticker(sticker)
            mCustomSticker.add(0, customSticker)
        } else {
            for (value in mCustomSticker) {
                if (TextUtils.equals(value.mSticker?.originUrl, sticker.originUrl)) {
                    value.updateTime = System.currentTimeMillis()
                    break
                }
            }
        }
        val stickerJson = try {
            JsonManager.gson.toJson(mCustomSticker)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        configFile.writeText(stickerJson)
    }


    /**
     * With refresh false it fetches the versioned config, and with true the default config. Both
     * use the same cache directory.
     */
    fun loadResources(refresh: Boolean) {
        val netResource = NetworkBoundResource<app.resource.model.Resource>()
        netResource.fetch = {
            if (!refresh) {
                ApiClient.service.fetchVersionConfig("2.3.0")
            } else {
                ApiClient.service.fetchDefaultConfig()
            }
        }
        val resourceDir = File(FileUtils.rootDir, "resource")
        netResource.saveCache = JsonFileWriter(resourceDir)
        netResource.loadCache = JsonFileLoader(resourceDir)
        val flow: LiveData<Resource<app.resource.model.Resource>> =
            liveData(viewModelScope.coroutineContext, 5000L, NetworkResourceBlock(netResource))

        // Forwards every emission of this flow into resourceState. Each call adds another source.
        resourceState.addSource(flow, ResultSourceObserver(resourceState, flow))
        flow.observeForever { resource ->
            // Status ordinal 1 delivers the data, ordinal 3 triggers a forced reload
            when (resource.status.ordinal) {
                1 -> {
                    resource.data?.apply {
                        val bundles = stickers
                        val allStickers = mutableMapOf<String, List<StickerEntity.Sticker>>()
                        val tempDir = File(FileUtils.tempDir)
                        if (tempDir.exists().not()) tempDir.mkdirs()
                        val allPopularStickers = mutableListOf<StickerEntity.Sticker>()
                        // This local sticker stays at index 0, which addRecentSticker relies on.
                        val defaultSticker = StickerEntity.Sticker.createLocalRes(R.drawable.f8)
                        allPopularStickers.add(defaultSticker)

                        allStickers["我的相册"] = allPopularStickers

                        val downloadDir = File(FileUtils.downloadDir)
                        if (downloadDir.exists().not()) downloadDir.mkdirs()
                        //读取
                        val customStickerFile = File(FileUtils.downloadDir, "custom_sticker.json")
                        if (customStickerFile.exists().not()) customStickerFile.createNewFile()
                        val read = customStickerFile.readText()
                        val customStickers =
                            JsonManager.parseStickers(read)?.sortedWith(StickerSortComparator())
                        ?.filter { customSticker ->
                            if (TextUtils.isEmpty(customSticker.mSticker?.usePath)) return@filter false
                            File(customSticker.mSticker?.usePath).exists()
                            }
                        customStickers?.forEach {
                            it.mSticker?.run { allPopularStickers.add(this) }
                        }
                        bundles.forEach { bundle ->
                            val title = bundle.name
                            // Each URL becomes a sticker named after its last path segment, so
                            // "a/b/c.png" gives "c.png". The URL is passed for both remaining
                            // arguments.
                            val list = bundle.items.map { url ->
                                val split = url.split("/")
                                StickerEntity.Sticker.createSticker(
                                    split.last(),
                                    url, url
                                )
                            }
                            allStickers[title] = list
                        }
                        albums.value = allStickers
                        categories.value = fonts
                    }
                }
                3 -> {
                    // Only a non-refresh load retries. The retry passes refresh true, so it can't
                    // trigger another retry.
                    if (!refresh) loadResources(true)
                }
            }
        }
    }

    /**
     * Runs in viewModelScope, so the download is cancelled when the ViewModel is cleared.
     */
    fun downloadResource(url: String, filePath: String, downloadListener: LoadListener) {
        viewModelScope.launch {
            repository.downloadFile(url, filePath, downloadListener)
        }
    }
}
