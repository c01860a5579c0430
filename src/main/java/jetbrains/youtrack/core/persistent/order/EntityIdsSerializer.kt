/*
 * Encodes entity local ids as a byte stream and decodes them one at a time. Each id is written as
 * a count byte followed by that many little-endian bytes. The serialize overloads and resetOrder
 * write through serializeId with a 9-byte scratch buffer, and readers call deserializeId until it
 * returns -1.
 */
package jetbrains.youtrack.core.persistent.order

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import jetbrains.exodus.entitystore.Entity

object EntityIdsSerializer {
    @Throws(IOException::class)
    fun serialize1(entities: Iterable<Entity>, os: OutputStream) {
        val buf = ByteArray(9)
        for (e in entities) {
            serializeId(e.id.localId, os, buf)
        }
    }

    @Throws(IOException::class)
    fun serialize1(entities: Iterator<Entity?>, os: OutputStream) {
        val buf = ByteArray(9)
        while (entities.hasNext()) {
            val e = entities.next()
            if (e != null) {
                serializeId(e.id.localId, os, buf)
            }
        }
    }

    @Throws(IOException::class)
    fun serializeId(l: Long, out: OutputStream, buf: ByteArray) {
        var l: Long? = l
        var count = 0
        do {
            count++
            buf[count] = l!!.toByte()
            l = l!! ushr 8
        } while (l != 0L)
        buf[0] = count.toByte()
        out.write(buf, 0, count + 1)
    }

    @Throws(IOException::class)
    fun deserializeId(inputStream: InputStream): Long {
        var result: Long = 0
        val size = inputStream.read()
        // End of stream where a count byte is expected marks the end of the sequence.
        if (size == -1) {
            return -1
        }
        for (count in 0 until size) {
            val b = inputStream.read()
            // The byte at position count lands at bits 8*count, so 2, 0x34, 0x12 rebuilds 0x1234.
            result = result or (b.toLong() shl 8 * count)
        }
        return result
    }

    /**
     * resetOrder recalculates order of issue list after one issue was removed from world
     * @param id removed issue local id
     * @param inputStream input byte stream with encoded order
     * @param out output encoded stream without [id]
     */
    @Throws(IOException::class)
    fun resetOrder(id: Long, inputStream: InputStream, out: OutputStream) {
        var nextId = deserializeId(inputStream)
        val buf = ByteArray(9)
        while (nextId != -1L) {
            if (nextId != id) {
                serializeId(nextId, out, buf)
            }
            nextId = deserializeId(inputStream)
        }
    }
}
