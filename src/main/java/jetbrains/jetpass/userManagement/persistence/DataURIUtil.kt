package jetbrains.jetpass.userManagement.persistence

import com.intellij.hub.core.data.uri.DataURI
import java.io.InputStream
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile

private const val DEFAULT_MIME_TYPE = "application/octet-stream"

/** The file as a data URI. */
fun XdFile.toDataURI(): String? = DataURI(mimeType ?: DEFAULT_MIME_TYPE, content).dataURI

@JvmName("fileToDataURI")
fun toDataURI(file: XdFile?): String? = file?.toDataURI()

/** The stream's bytes as a data URI of the mime type. */
fun InputStream.toDataURI(mimeType: String): String? = use { DataURI(mimeType, it).dataURI }

@JvmName("streamToDataURI")
fun toDataURI(stream: InputStream?, mimeType: String): String? = stream?.toDataURI(mimeType)

/** A new file with the content and mime type of the data URI. */
fun DataURI.toPersistentFile(): XdFile {
    val uri = this
    return XdFile.new {
        content = uri.content.inputStream()
        mimeType = uri.mimeType
    }
}

/**
 * A new file from a data URI; null for a null or empty string. A string that is no data URI fails,
 * unless [failOnBadFormat] is off: then it gives null.
 */
fun fromDataURI(dataURI: String?, failOnBadFormat: Boolean = true): XdFile? {
    if (dataURI.isNullOrEmpty()) return null
    val parsed = if (failOnBadFormat) DataURI(dataURI) else DataURI.parse(dataURI) ?: return null
    return parsed.toPersistentFile()
}

@JvmName("stringFromDataURI")
fun String?.fromDataURI(): XdFile? = fromDataURI(this)
