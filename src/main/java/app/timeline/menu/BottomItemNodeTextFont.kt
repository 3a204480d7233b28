/*
 * A font choice in the bottom menu for timeline text items. On construction it checks whether the
 * font file for its id is on disk and sets `downloadStatus` to match. A click applies the font to
 * the selected text. If the file is missing, the click first downloads it in a coroutine, then
 * applies it. `downloadStatus` is updated at each download stage and the bottom menu is refreshed
 * on the UI thread.
 */
package app.timeline.menu

import app.config.api.LoadListener
import app.edit.track.action.TextShadowOption
import app.filter.resource.DownloadState
import app.filter.resource.FilterResourcesKt.getFontPath
import app.media.misc.DownloadRequest
import app.net.tools.httpext.livedata.ViewUtils
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.runOnUiThread
import java.io.File

class BottomItemNodeTextFont(
        id: Int,
        name: String,
        type: Int,
        var url: String = ""
) : TextShadowOption(id, name, type) {
    init {
        val status =
                DownloadState.Normal

        // A null or empty path leaves the state `Normal`; otherwise the state is `NeedDownload`
        // only when the file is absent.
        val filePath = getFontPath(id)
        if (filePath.isNullOrEmpty()) {
            downloadStatus = status
        } else {
            downloadStatus = if (File(filePath).exists()) status else DownloadState.NeedDownload
        }
    }

    override fun isReversible(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout): Boolean {
        return true
    }

    override fun checkSelected(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout): Boolean {
        // The chain yields null when nothing is selected or the item has no text entity, which
        // falls through to `false`.
        tlLayout.selectManager.getSelectedItem()?.timeLineTextEntity?.textEntity?.let {
            isSelected = it.textTypeFace == id
            return isSelected
        }
        isSelected = false
        return isSelected
    }

    override fun onItemClick(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout) {
        val filePath = getFontPath(id)
        val fontExists = File(filePath).exists()
        // 1901 needs no font file to be downloaded
        if (fontExists || id == 1901) {
            // With no selected item the apply block is skipped and the click has no effect.
            tlLayout.selectManager.getSelectedItem()?.textCanvasUtil?.apply {
                textStyle.textTypeFace = id
                needsUpdate = true
            }
        } else {
            // Without a url the state stays unchanged, so the item can be clicked again.
            if (url.isEmpty()) {
                ViewUtils.showLongToast("资源未找到")
                return
            }
            GlobalScope.launch {
                // `GlobalScope.launch` runs off the main thread by default, so menu refreshes are
                // posted through `runOnUiThread`.
                downloadStatus = DownloadState.Downloading
                mbLayout.context.runOnUiThread {
                    mbLayout.refreshBottomMenu()
                }
                DownloadRequest().downloadFile(url, filePath, object : LoadListener {
                    override fun onComplete() {
                        downloadStatus = DownloadState.Normal
                        mbLayout.context.runOnUiThread {
                            ViewUtils.showShortToast("下载成功")
                            //切换选中的文本
                            tlLayout.selectManager.getSelectedItem()?.textCanvasUtil?.apply {
                                textStyle.textTypeFace = id
                                needsUpdate = true
                            }
                            mbLayout.refreshBottomMenu()
                        }
                    }

                    override fun onError(e: Exception) {
                        // Resetting to `NeedDownload` lets a later click retry the download.
                        downloadStatus = DownloadState.NeedDownload
                        mbLayout.context.runOnUiThread {
                            ViewUtils.showLongToast("下载失败，请检查网络")
                            mbLayout.refreshBottomMenu()
                        }
                    }

                    override fun onProgress(progress: Float) {
                    }
                })
            }
        }
    }

    override fun toString(): String {
        // Prefixes the parent's string with the url.
        return "BottomItemNodeTextFont(url='$url') ${super.toString()}"
    }
}
