package jetbrains.youtrack.persistent.attachment

import java.util.Base64

/**
 * A file given as a data URL ("data:image/png;base64,...") or as bare Base64 text.
 */
class Base64Attach(val mimeType: String, val content: ByteArray) {
    /**
     * The extension for the type: the part after the slash ("png" for "image/png").
     */
    val extension: String get() = mimeType.substringAfter('/', "").substringBefore(';').substringBefore('+')

    companion object {
        private const val DEFAULT_MIME_TYPE = "application/octet-stream"

        /**
         * Null when the text is empty or not valid Base64.
         */
        @JvmStatic
        fun createFromString(value: String?): Base64Attach? {
            if (value.isNullOrBlank()) {
                return null
            }
            var mimeType = DEFAULT_MIME_TYPE
            var data: String = value
            if (value.startsWith("data:")) {
                val comma = value.indexOf(',')
                if (comma < 0) {
                    return null
                }
                val header = value.substring("data:".length, comma)
                if (!header.endsWith(";base64")) {
                    return null
                }
                mimeType = header.removeSuffix(";base64").ifEmpty { DEFAULT_MIME_TYPE }
                data = value.substring(comma + 1)
            }
            return try {
                Base64Attach(mimeType, Base64.getMimeDecoder().decode(data))
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
