/*
 * Forwards file, data and file-end encryption callbacks unchanged to a wrapped delegate and adds
 * Closeable, so subclasses supply close() and override only the callbacks they extend.
 */
package jetbrains.youtrack.maintenance.backup.listeners

import jetbrains.exodus.crypto.convert.EncryptListener
import jetbrains.exodus.crypto.convert.FileHeader
import java.io.Closeable

abstract class CloseableEncryptListener(val delegate: EncryptListener) : EncryptListener, Closeable {
    override fun onData(header: FileHeader, size: Int, data: ByteArray) {
        delegate.onData(header, size, data)
    }

    override fun onFile(header: FileHeader) {
        delegate.onFile(header)
    }

    override fun onFileEnd(header: FileHeader) {
        delegate.onFileEnd(header)
    }
}
