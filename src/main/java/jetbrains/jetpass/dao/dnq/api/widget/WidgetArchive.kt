package jetbrains.jetpass.dao.dnq.api.widget

/**
 * The zip archive a widget is uploaded or installed from. Its limits are shared by all archives
 * and are set from the hub configuration; an archive read after a change sees the new value.
 */
class WidgetArchive {
    companion object {
        /**
         * Largest size of the whole archive file, in bytes.
         */
        @JvmStatic
        @Volatile
        var MAX_ARCHIVE_FILE_SIZE: Long = Long.MAX_VALUE

        /**
         * Largest number of entries an archive may hold.
         */
        @JvmStatic
        @Volatile
        var MAX_ARCHIVE_FILE_NUMBER: Int = Int.MAX_VALUE

        /**
         * Largest uncompressed size of one entry, in bytes.
         */
        @JvmStatic
        @Volatile
        var MAX_UNCOMPRESSED_FILE_SIZE: Long = Long.MAX_VALUE
    }
}
