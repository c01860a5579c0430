// Stand-in written for this program: a file of the file system to put into a backup.
package jetbrains.exodus.backup

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class FileDescriptor(val file: File, path: String) : VirtualFileDescriptor(path, file.name) {
    override val fileSize: Long get() = file.length()
    override val timeStamp: Long get() = file.lastModified()

    override fun getInputStream(): InputStream = FileInputStream(file)
}
