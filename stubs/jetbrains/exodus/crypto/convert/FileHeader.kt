// Stand-in written for this program: a file of a backup stream: its folder path, name, size and
// time of last change.
package jetbrains.exodus.crypto.convert

class FileHeader(val path: String, val name: String, val size: Long, val timestamp: Long)
