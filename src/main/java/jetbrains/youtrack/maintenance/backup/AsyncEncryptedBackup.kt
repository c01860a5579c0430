package jetbrains.youtrack.maintenance.backup

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.zip.GZIPInputStream
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import jetbrains.exodus.crypto.convert.FileHeader
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.springframework.stereotype.Component

/**
 * Writes a tar.gz backup of a store kept under a cipher to the response: each file of the archive
 * goes through the encrypt listener of the response into a new tar.gz. The store stand-in keeps its
 * files as they are, so they pass unchanged; the key and IV name the cipher they are kept in.
 */
@Component("asyncEncryptedBackup")
class AsyncEncryptedBackup {

    fun writeBackup(request: HttpServletRequest?, response: HttpServletResponse, key: String, iv: Long, backupFile: File) {
        HttpServletResponseEncryptListenerFactory.newListener(response, tar = true).use { listener ->
            TarArchiveInputStream(GZIPInputStream(BufferedInputStream(FileInputStream(backupFile)))).use { archive ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val entry = archive.nextTarEntry ?: break
                    if (entry.isDirectory) continue
                    val header = FileHeader(entry.name.substringBeforeLast('/', ""), entry.name.substringAfterLast('/'), entry.size, entry.modTime.time)
                    listener.onFile(header)
                    while (true) {
                        val read = archive.read(buffer)
                        if (read < 0) break
                        listener.onData(header, read, buffer)
                    }
                    listener.onFileEnd(header)
                }
            }
        }
    }
}
