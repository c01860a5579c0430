/*
 * Wraps a persistent entity and its DAO container as an API item, running each read of the entity
 * inside a DAO transaction. Equality, hashing and alias lookup all go through the wrapped entity.
 * The protected transaction overloads let subclasses return a fallback value instead of reading
 * when the item is not full.
 */
package jetbrains.jetpass.dao.dnq.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.EmptySequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdHistoryUUID
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlin.sequences.map
import kotlin.sequences.toList

/**
 * Keeps the entity and container out of JSON output, so serialization covers the item's own
 * properties rather than the backing objects.
 */
@JsonIgnoreProperties("xd", "container")
abstract class JetPassIdItem<out XD : XdEntity>(
    val xd: XD,
    val container: JetPassDAOContainer
) : IdItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Two wrappers of the same entity are equal whatever their concrete subclass, and hashCode
        // follows the same entity so the two stay consistent.
        if (other !is JetPassIdItem<*>) return false

        return transaction {
            xd == other.xd
        }
    }

    override fun hashCode(): Int {
        return transaction {
            xd.hashCode()
        }
    }

    /**
     * Finds history UUID records whose parent is this entity, wraps each one as an alias and
     * collects them into a list while the transaction is still open.
     */
    override fun getAliases(): ListSequence<JetPassAlias> {
        return transaction {
            ListSequence(
                XdHistoryUUID.query(XdHistoryUUID::parent eq xd)
                    .asSequence()
                    .map { JetPassAlias(it) }
                    .toList()
            )
        }
    }

    /**
     * Subclasses override this to mark partial items; when it is false, full-read transactions
     * yield their fallback value instead of evaluating.
     */
    open val isFull: Boolean
        get() = true

    protected fun <E> transaction(
            isFullReadRequired: Boolean,
            eval: (TransientStoreSession) -> Sequence<E>): Sequence<E> {
        // The shared empty sequence serves as the fallback for every element type.
        @Suppress("UNCHECKED_CAST")
        return transaction(isFullReadRequired, EmptySequence as Sequence<E>, eval)
    }

    // Yields cantReadValue without evaluating when a full read is required but the item is not full
    protected fun <T> transaction(
            isFullReadRequired: Boolean,
            cantReadValue: T,
            eval: (TransientStoreSession) -> T): T {
        return transaction { txn ->
            if (isFullReadRequired && !isFull) {
                cantReadValue
            } else {
                eval(txn)
            }
        }
    }

    fun <T> transaction(eval: (TransientStoreSession) -> T): T =
            daoTransaction(container, false, eval)

}
