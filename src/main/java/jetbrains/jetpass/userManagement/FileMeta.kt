/*
 * Derives a normalized MIME type, an ImageIO writer format name and a file name from an XdFile
 * when constructed. The MIME type loses any parameters after ';' and "image/jpg" is rewritten to
 * "image/jpeg". ImageIO is then asked for a writer for that type, and the first format name of the
 * first writer becomes the format. When no writer matches, the format stays null until
 * usePngAsDefault switches the file to PNG.
 */
package jetbrains.jetpass.userManagement

import javax.imageio.ImageIO
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import mu.KLogging
import org.apache.commons.io.FilenameUtils

public class FileMeta(file: XdFile) {

    companion object : KLogging(){
        var MAX_RESAMPLING_RATIO: Double = 0.05

        /**
         * For example, "text/html; charset=utf-8" becomes "text/html"; null and empty strings are
         * returned unchanged.
         */
        fun stripMimeTypeSubHeaders(mimeType: String?): String? {
            if (mimeType != null && mimeType.length > 0) {
                val index = mimeType.indexOf(';')
                return if (index < 0) mimeType else mimeType.substring(0, index)
            }
            return mimeType
        }

        fun fixMimeType(mimeType: String?): String? {
            return mimeType?.replace("image/jpg", "image/jpeg")
        }
    }

    var mimeType: String? = null
        private set
    private var format: String? = null
    private var _name: String

    val name: String
        get() = _name

    init {
        this.mimeType = file.mimeType
        mimeType = stripMimeTypeSubHeaders(mimeType)
        mimeType = fixMimeType(mimeType)
        // This must come after the two normalizing steps, because the getter reads the mimeType
        // field rather than the file.
        format = imageWriterFormat
        _name = file.name ?: ""
    }

    fun getFormat(): String? = format

    fun usePngAsDefault() {
        if (format == null) {
            format = "PNG"
            mimeType = "image/png"
            // For example, "photo.bmp" becomes "photo.png", and a name with no extension just gets
            // ".png" appended.
            _name = FilenameUtils.removeExtension(_name) + ".png"
        }
    }

    private val imageWriterFormat: String?
        get() {
            var writerFormatName: String? = null
            val mimeType = this.mimeType
            if (mimeType != null && mimeType.length > 0) {
                val imageWriters = ImageIO.getImageWritersByMIMEType(this.mimeType)
                if (imageWriters.hasNext()) {
                    val imageWriter = imageWriters.next()
                    val formatNames = imageWriter.originatingProvider.formatNames
                    if (formatNames.size != 0) {
                        writerFormatName = formatNames[0]
                    }
                    // Only the first writer is used, and it is disposed whether or not it reported
                    // a format name.
                    imageWriter.dispose()
                }
            }
            return writerFormatName
        }
}
