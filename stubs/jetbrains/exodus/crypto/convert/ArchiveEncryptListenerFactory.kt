// Stand-in written for this program: writes the files of a backup stream into a tar or zip archive.
package jetbrains.exodus.crypto.convert

import org.apache.commons.compress.archivers.ArchiveOutputStream
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import java.util.Date

object ArchiveEncryptListenerFactory {

    @JvmStatic
    fun newListener(archive: ArchiveOutputStream): EncryptListener = object : EncryptListener {
        override fun onFile(header: FileHeader) {
            val entryName = if (header.path.isEmpty()) header.name else header.path.trimEnd('/') + "/" + header.name
            val entry = if (archive is TarArchiveOutputStream) {
                TarArchiveEntry(entryName).apply {
                    size = header.size
                    modTime = Date(header.timestamp)
                }
            } else {
                ZipArchiveEntry(entryName).apply {
                    size = header.size
                    time = header.timestamp
                }
            }
            archive.putArchiveEntry(entry)
        }

        override fun onFileEnd(header: FileHeader) {
            archive.closeArchiveEntry()
        }

        override fun onData(header: FileHeader, size: Int, data: ByteArray) {
            archive.write(data, 0, size)
        }
    }
}
