// Stand-in written for this program: a file to put into a backup, under a path in the archive.
package jetbrains.exodus.backup

import java.io.InputStream

abstract class VirtualFileDescriptor(val path: String, val name: String) {
    abstract val fileSize: Long
    abstract val timeStamp: Long

    abstract fun getInputStream(): InputStream
}
