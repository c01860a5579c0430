// Stand-in written for this program: receives the files of a backup stream one after another.
package jetbrains.exodus.crypto.convert

interface EncryptListener {
    fun onFile(header: FileHeader)

    fun onFileEnd(header: FileHeader)

    /** The next size bytes of data of the file. */
    fun onData(header: FileHeader, size: Int, data: ByteArray)
}
