/*
 * Unpacks an archive into a target folder, with subclasses choosing the format through
 * openArchiveStream. extract calls the inputStream factory once for countEntries and once for the
 * extraction loop, and each stream is closed when its pass ends. The entry count turns each
 * written entry into a whole-number percentage for updateProgress, and cancellation is checked
 * between entries in both passes.
 */
package jetbrains.jetpass.hub2hub.extract

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import jetbrains.jetpass.userManagement.userJob.CancellationToken

import org.apache.commons.compress.archivers.ArchiveInputStream
import org.apache.commons.io.IOUtils

/**
 * Extracts archive entries into a target folder.
 * The archive is read twice: once to count entries for progress reporting and once to extract them.
 */
abstract class ArchiveExtractor<ArchiveStream : ArchiveInputStream>(val format: String) {
    /**
     * inputStream must return a new stream positioned at the archive start on each call, because
     * it is called twice.
     */
    fun extract(targetFolder: File,
                inputStream: () -> InputStream,
                updateProgress: (Int) -> Unit,
                cancellationToken: CancellationToken = CancellationToken.NOOP) {
        if (!targetFolder.exists()) {
            targetFolder.mkdirs()
        }

        var progress = 0
        val total = countEntries(inputStream(), cancellationToken)
        // A count of zero is treated as unreadable or empty input, and the IOException is thrown
        // before anything is written.
        if (total == 0) {
            throw IOException("Input is not in the $format format or empty")
        }

        openArchiveStream(inputStream()).use { stream ->
            val firstEntry = stream.nextEntry ?: run {
                // This is only reached if the second stream has no entries even though the first
                // pass counted some.
                updateProgress(100)
                return@extract
            }
            // The sequence ends when nextEntry returns null, and checkCanceled runs before each
            // entry after the first.
            generateSequence(firstEntry) {
                cancellationToken.checkCanceled()
                stream.nextEntry
            }.forEach { entry ->
                val outputFile = File(targetFolder, entry.name)
                // Reject entries that would be written outside of the target folder
                val targetPath = targetFolder.canonicalPath
                val outputPath = outputFile.canonicalPath
                // The separator suffix stops a sibling folder sharing the prefix from passing:
                // with target /data/out, the entry "../out2/x" resolves to /data/out2/x, which
                // starts with "/data/out" but not "/data/out/", so it is rejected.
                if (outputPath != targetPath && !outputPath.startsWith(targetPath + File.separator)) {
                    throw IllegalArgumentException("Entry is outside of the target directory: ${entry.name}")
                }

                when {
                    entry.isDirectory -> {
                        if (!outputFile.exists() && !outputFile.mkdirs()) {
                            throw IllegalArgumentException("Can't create directory ${outputFile.absolutePath}")
                        }
                    }
                    else -> {
                        val parentFile = outputFile.parentFile
                        if (!parentFile.exists() && !parentFile.mkdirs()) {
                            throw IllegalArgumentException("Can't create directory ${parentFile.absolutePath}")
                        }
                        // The copy reads from the archive stream, which supplies only the current
                        // entry's bytes.
                        FileOutputStream(outputFile).use { fout ->
                            IOUtils.copy(stream, fout)
                        }
                    }
                }

                // This also runs for directory entries.
                outputFile.setLastModified(entry.lastModifiedDate.time)
                progress++
                notifyProgress(progress, total, updateProgress)
            }
        }
    }

    private fun countEntries(inputStream: InputStream, cancellationToken: CancellationToken): Int {
        // The stream is closed by use, even when cancellation throws.
        openArchiveStream(inputStream).use { stream ->
            val firstEntry = stream.nextEntry ?: return 0
            return generateSequence(firstEntry) {
                cancellationToken.checkCanceled()
                stream.nextEntry
            }.count()
        }
    }

    protected abstract fun openArchiveStream(inputStream: InputStream): ArchiveStream

    private fun notifyProgress(progress: Int, total: Int, updateProgress: (Int) -> Unit) {
        // Only rises in the whole-number percent are reported: with total 3, progress 1 gives old
        // 0 and new 33, and progress 3 gives old 66 and new 100.
        val oldPercent = ((progress - 1).toDouble() * 100).toInt() / total
        val newPercent = (progress.toDouble() * 100).toInt() / total
        if (oldPercent < newPercent) {
            updateProgress(newPercent)
        }
    }
}
