// Stand-in written for this program: writes the files of a backupable into a zip or a gzipped tar.
package jetbrains.exodus.util

import jetbrains.exodus.backup.Backupable
import jetbrains.exodus.backup.VirtualFileDescriptor
import org.apache.commons.compress.archivers.ArchiveOutputStream
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.zip.GZIPOutputStream

/**
 * Writes the files a backup strategy lists into a zip or gzipped tar, between its beforeBackup and
 * afterBackup calls, stopping once the strategy reports an interruption; each entry is named
 * path/name with the descriptor's size and time.
 */
object CompressBackupUtil {

    /** Backs the target up into backupFile and returns it. */
    @JvmStatic
    fun backup(target: Backupable, backupFile: File, zip: Boolean): File {
        backupFile.absoluteFile.parentFile?.mkdirs()
        val strategy = target.getBackupStrategy()
        strategy.beforeBackup()
        try {
            val out = BufferedOutputStream(FileOutputStream(backupFile))
            val archive: ArchiveOutputStream = if (zip) ZipArchiveOutputStream(out) else TarArchiveOutputStream(GZIPOutputStream(out))
            if (archive is TarArchiveOutputStream) archive.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX)
            archive.use {
                for (descriptor in strategy.getContents()) {
                    if (strategy.isInterrupted()) break
                    archiveFile(archive, descriptor)
                }
            }
        } finally {
            strategy.afterBackup()
        }
        return backupFile
    }

    private fun archiveFile(archive: ArchiveOutputStream, descriptor: VirtualFileDescriptor) {
        val path = descriptor.path.trimEnd('/')
        val entryName = if (path.isEmpty()) descriptor.name else "$path/${descriptor.name}"
        val entry = if (archive is TarArchiveOutputStream) {
            TarArchiveEntry(entryName).apply {
                size = descriptor.fileSize
                modTime = Date(descriptor.timeStamp)
            }
        } else {
            ZipArchiveEntry(entryName).apply {
                size = descriptor.fileSize
                time = descriptor.timeStamp
            }
        }
        archive.putArchiveEntry(entry)
        descriptor.getInputStream().use { it.copyTo(archive) }
        archive.closeArchiveEntry()
    }

    @JvmStatic
    fun getTimeStampedZipFileName(): String = timeStamp() + ".zip"

    @JvmStatic
    fun getTimeStampedTarGzFileName(): String = timeStamp() + ".tar.gz"

    private fun timeStamp(): String = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Date())
}
