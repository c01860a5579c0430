// Stand-in written for this program: where a log lives and whether it may be written.
package jetbrains.exodus.log

import java.io.File

class LogConfig(val location: File) {
    /** True if the log is opened through a reader/writer pair that never writes. */
    var isReadonlyReaderWriterProvider: Boolean = false
}
