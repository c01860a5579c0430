package jetbrains.youtrack.misc

import java.io.File
import java.nio.file.Files

object FileUtil {
    /**
     * Creates a new empty file in the temporary-files directory, its name starting with prefix and
     * ending with the extension given without its dot (e.g. "zip").
     */
    fun createTempFile(prefix: String, extension: String): File {
        return Files.createTempFile(prefix, ".$extension").toFile()
    }
}
