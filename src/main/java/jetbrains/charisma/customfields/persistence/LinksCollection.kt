/*
 * Adapts a mutable DNQ link query to a Kotlin MutableCollection: each read asks the query again,
 * and each write changes the links directly.
 */
package jetbrains.charisma.customfields.persistence

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList

/**
 * The links as a collection: adding, removing or clearing it changes them; an entity is linked once.
 */
fun <T : XdEntity> XdMutableQuery<T>.asMutableCollection(): MutableCollection<T> = object : AbstractMutableCollection<T>() {
    override val size: Int get() = this@asMutableCollection.size()

    override fun add(element: T): Boolean {
        // Checking contains first means add returns true only on a real change; adding an entity
        // that is already linked returns false.
        if (this@asMutableCollection.contains(element)) return false
        this@asMutableCollection.add(element)
        return true
    }

    override fun iterator(): MutableIterator<T> = object : MutableIterator<T> {
        // The iterator walks a list taken when it is made, so remove() can unlink entities without
        // disturbing the iteration.
        val values = this@asMutableCollection.toList().iterator()
        var last: T? = null
        override fun hasNext() = values.hasNext()
        override fun next() = values.next().also { last = it }
        // Calling remove() before next() throws IllegalStateException.
        override fun remove() = this@asMutableCollection.remove(last ?: throw IllegalStateException())
    }

    override fun clear() = this@asMutableCollection.clear()
}
