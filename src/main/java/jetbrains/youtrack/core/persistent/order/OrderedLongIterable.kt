/*
 * Presents an encoded id stream as an Iterable<Long>, decoding one id per hasNext, and a null
 * stream yields nothing. Every iterator reads the same stream, so the first pass consumes it.
 */
package jetbrains.youtrack.core.persistent.order

import java.io.IOException
import java.io.InputStream

class OrderedLongIterable(private val inputStream: InputStream?) : Iterable<Long> {

    override fun iterator(): Iterator<Long> {
        return if (inputStream == null) emptyList<Long>().iterator() else object : Iterator<Long> {
            private var nextId: Long = 0L

            // Each call reads the next id, so hasNext and next must alternate; a return of -1
            // marks the end.
            override fun hasNext(): Boolean {
                try {
                    nextId = EntityIdsSerializer.deserializeId(inputStream)
                    return nextId != -1L
                } catch (e: IOException) {
                    throw RuntimeException("Error while decoding issues order", e)
                }

            }

            override fun next(): Long {
                return nextId
            }
        }
    }
}
