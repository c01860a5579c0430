/*
 * Adapts an untyped sequence into an iterator of agiles the current user can read, keeping one
 * readable element buffered ahead so that hasNext can answer without consuming input.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.security.Operation

class FindByNameFilteredIterator(source: Iterable<*>) : Iterator<XdAgile> {

    private val itr = source.iterator()

    /**
     * Filled during construction, so the first scan of source runs before any call; null means the
     * sequence is exhausted.
     */
    private var nextElement = advance()

    // Skips agiles that the current user is not allowed to read
    private fun advance(): Any? {
        while (itr.hasNext()) {
            val next = itr.next()
            if ((next as XdAgile).isAccessible(Operation.READ)) {
                return next
            }
        }
        return null
    }

    override fun next(): XdAgile {
        val current = nextElement ?: throw NoSuchElementException()
        nextElement = advance()
        return current as XdAgile
    }

    override fun hasNext() = nextElement != null
}
