/*
 * Presents a remote DAO query as a lazily iterated sequence. Each call to iterator() asks the DAO
 * for a new remote iterator over the filter, using the default partial. Every fetched JSON item is
 * passed through the DAO's put before it is returned. query and orderBy each build a new sequence
 * from a fresh DAO filter instead of adding to this sequence's filter.
 */
package jetbrains.jetpass.dao.remote.api

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.IterableSequence
import jetbrains.mps.webr.rpc.rest.json.common.runtime.OrderBy
import jetbrains.mps.webr.rpc.rest.json.common.runtime.SortOrder

class RemoteSequence<I : IdItem, J : I>(private val dao: RemoteDAO<I, J, BaseField>, filter: BaseFilter<*>) :
    IterableSequence<I>(object : kotlin.sequences.Sequence<I> {
        override fun iterator(): Iterator<I> {
            // A new DAO iterator is created on each iteration, so iterating the sequence twice
            // queries the DAO twice.
            return RemoteSequenceIterator(dao, dao.createIterator(filter, dao.defaultPartial))
        }
    }.asIterable()) {

    constructor(dao: RemoteDAO<I, J, BaseField>) : this(dao, dao.filter())

    override fun query(query: String?): Sequence<I> {
        return RemoteSequence(dao, dao.filter().query(query))
    }

    override fun orderBy(fieldName: String, asc: Boolean?): Sequence<I> {
        val order = when {
            asc == null -> SortOrder.DEFAULT
            asc == true -> SortOrder.ASCENDING
            else -> SortOrder.DESCENDING
        }
        return RemoteSequence(dao, dao.filter().orderBy(OrderBy(fieldName, order)))
    }

    private class RemoteSequenceIterator<I : IdItem, J : I>(private val dao: RemoteDAO<I, J, *>, private val input: Iterator<J>) : MutableIterator<I> {
        override fun next(): I {
            // The !! makes a null result from put throw a NullPointerException instead of yielding
            // null.
            return dao.put(input.next())!!
        }

        override fun hasNext(): Boolean {
            return input.hasNext()
        }

        override fun remove() {
            throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}
