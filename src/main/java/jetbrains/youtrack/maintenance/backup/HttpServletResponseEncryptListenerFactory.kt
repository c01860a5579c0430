/*
 * Builds an encrypt listener that writes a backup archive straight into an HTTP response body. The
 * tar flag chooses between two stream chains: tar over gzip over a buffer, or zip at best
 * compression over a buffer. The archive goes to ArchiveEncryptListenerFactory, and the wrapper's
 * close() closes the archive. That close flushes every layer down to the response.
 */
package jetbrains.youtrack.maintenance.backup

import java.io.BufferedOutputStream
import java.util.zip.Deflater
import java.util.zip.GZIPOutputStream

import javax.servlet.http.HttpServletResponse

import jetbrains.exodus.crypto.convert.ArchiveEncryptListenerFactory
import jetbrains.youtrack.maintenance.backup.listeners.CloseableEncryptListener

import org.apache.commons.compress.archivers.ArchiveOutputStream
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream

object HttpServletResponseEncryptListenerFactory {

    fun newListener(response: HttpServletResponse, tar: Boolean): CloseableEncryptListener {
        val responseStream = response.getOutputStream()
        val archive: ArchiveOutputStream

        if (tar) {
            // Tar entries are gzip-compressed, and the gzip output is buffered before it reaches
            // the servlet stream.
            archive = TarArchiveOutputStream(GZIPOutputStream(BufferedOutputStream(responseStream)))
        } else {
            val zipOutputStream = ZipArchiveOutputStream(BufferedOutputStream(responseStream))
            zipOutputStream.setLevel(Deflater.BEST_COMPRESSION)

            archive = zipOutputStream
        }
        val listener = ArchiveEncryptListenerFactory
                .newListener(archive)

        return object : CloseableEncryptListener(listener) {
            // Closing writes the archive trailers, finishes the gzip stream and closes the
            // response stream, so callers must close the listener after writing all entries.
            override fun close() = archive.close()
        }
    }
}
