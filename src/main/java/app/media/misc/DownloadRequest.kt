package app.media.misc

import app.core.engine.project.TraceLog
import app.config.api.ApiClient
import app.config.api.LoadListener
import java.io.File
import java.io.FileOutputStream

class DownloadRequest : MediaPlaceholder() {

    /**
     * Streams the response body at url into the file at path, reporting progress, completion or
     * any exception to fileUpload.
     */
    suspend fun downloadFile(url: String, path: String, fileUpload: LoadListener) {
        try {
            val service = ApiClient.service
            val body = service.fetchFile(url)
            val newFile = File(path)
            val total = body.contentLength()
            val inputStream = body.byteStream()

            // Both use blocks close the body and the output file even if writing throws.
            body.use { FileOutputStream(newFile).use { fileOutputStream ->
                val buffer = ByteArray(8192)
                // read returns -1 at end of stream, which ends the loop.
                var read = inputStream.read(buffer)
                var downloadedSize = 0

                // Progress is reported after the next chunk has been read
                while (read >= 0) {
                    fileOutputStream.write(buffer, 0, read)
                    downloadedSize += read
                    read = inputStream.read(buffer)
                    // For example, 8192 bytes of a 16384-byte total gives 0.5.
                    val progress = downloadedSize.toFloat() / total
                    fileUpload.onProgress(progress)
                }
            } }

            // Reached only after both streams are closed without an exception.
            fileUpload.onComplete()
        } catch (e: Exception) {
            TraceLog.buildCallerInfo(e.stackTrace)
            fileUpload.onError(e)
        }
    }
}
