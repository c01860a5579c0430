package jetbrains.youtrack.core.persistent

import java.awt.Dimension
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import javax.imageio.ImageIO
import javax.imageio.ImageReader
import javax.imageio.ImageWriter
import mu.KLogging
import org.apache.commons.io.FilenameUtils

/**
 * Copies size, stripped MIME type and name from the file; format is null when no ImageIO writer
 * handles the MIME type.
 */
class FileMeta(file: XdPersistentFile) {
    var size: Long = file.size
    var mimeType = stripMimeTypeSubHeaders(file.mimeType)
        private set
    var format: String? = getImageWriterFormat()
        private set
    var name = file.name
        private set

    /**
     * Changes nothing when a writer format is already known; otherwise switches to PNG and
     * renames, e.g. "scan.tiff" becomes "scan.png".
     */
    fun usePngAsDefault() {
        if (this.format == null) {
            this.format = "PNG"
            this.mimeType = "image/png"
            this.name = "${FilenameUtils.removeExtension(this.name)}.png"
        }
    }

    /**
     * Clearing format first makes usePngAsDefault always apply.
     */
    fun forcePng() {
        format = null
        usePngAsDefault()
    }

    private fun getImageWriterFormat(): String? {
        val mimeType = this.mimeType
        var writerFormatName: String? = null
        if (mimeType?.isNotEmpty() == true) {
            val imageWriters = ImageIO.getImageWritersByMIMEType(this.mimeType)
            if (imageWriters.hasNext()) {
                val imageWriter = imageWriters.next() as ImageWriter
                val formatNames = imageWriter.originatingProvider.formatNames
                writerFormatName = if (formatNames.size > 0) {
                    formatNames[0]
                } else {
                    null
                }

                imageWriter.dispose()
            }
        }

        return writerFormatName
    }

    companion object : KLogging() {

        var MAX_RESAMPLING_RATIO = 0.05

        /**
         * Returns (-1, -1) when there is no content, the type is not an image, no reader succeeds,
         * or an error occurs.
         */
        fun countDimension(file: XdPersistentFile, type: String?): Dimension {
            var stream: InputStream? = file.content ?: return Dimension(-1, -1)
            try {
                if (mimeTypeIsImage(type)) {
                    val readers: Iterator<*> = ImageIO.getImageReadersByMIMEType(type)
                    // Tries each registered reader in turn until one reads both width and height.
                    do {
                        if (!readers.hasNext()) {
                            return Dimension(-1, -1)
                        }
                        val reader = readers.next() as ImageReader
                        var dimension: Dimension? = null
                        try {
                            val iis = ImageIO.createImageInputStream(stream)
                            reader.input = iis
                            val width = reader.getWidth(reader.minIndex)
                            val height = reader.getHeight(reader.minIndex)
                            dimension = Dimension(width, height)
                        } catch (e: IOException) {
                            logger.debug(e) { "Can't calculate dimension for file [${file.name}] as mime type ${type}" }
                        } finally {
                            // Readers are disposed whether or not they succeed.
                            reader.dispose()
                        }
                        if (dimension != null) {
                            return dimension
                        }
                        // the stream may be partially consumed by the failed reader, so reopen it for the next one
                        stream?.close()
                        stream = file.content
                    } while (stream != null)
                    logger.error { "Repeatable read of file.content returns null for file ${file.entity}" }
                }
            } catch (e: Exception) {
                logger.error(e) { "Error while reading an image (possible unknown image type)" }
            } finally {
                try {
                    stream?.close()
                } catch (ignored: IOException) {
                }
            }
            return Dimension(-1, -1)
        }

        fun stripMimeTypeSubHeaders(mimeType: String?): String? {
            if (!mimeType.isNullOrEmpty()) {
                // Keeps only the part before ';', so "image/png; q=1" becomes "image/png"; null
                // and empty input come back unchanged.
                val colonCharIndex = mimeType.indexOf(';')
                return if (colonCharIndex < 0) mimeType else mimeType.substring(0, colonCharIndex)
            }
            return mimeType
        }

        fun mimeTypeIsImage(mimeType: String?): Boolean {
            // Matches regardless of case, so "IMAGE/PNG" counts as an image.
            return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("image/")
        }

    }

}
