/*
 * Identifies a similar-issues iterable to the entity store by its sample's id. Both the string
 * form and the hash combine the similar-to tag with that id, so handles for the same sample
 * compare alike.
 */
package jetbrains.youtrack.textindex.query

import jetbrains.exodus.entitystore.EntityIterableType
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.exodus.entitystore.iterate.ConstantEntityIterableHandle
import jetbrains.exodus.entitystore.iterate.EntityIterableHandleBase

class FindSimilarIssuesIterableImplGetHandleImplClosure internal constructor(private val owner: FindSimilarIssuesIterableImpl,
                          store: PersistentEntityStoreImpl,
                          type: EntityIterableType) : ConstantEntityIterableHandle(store, type) {
    override fun toString(builder: StringBuilder) {
        super.toString(builder)
        builder.append("similar-to")
        owner.sample.id.toString(builder)
    }

    /**
     * Must use the same inputs as toString, or two matching handles would hash differently.
     */
    override fun hashCode(hash: EntityIterableHandleBase.EntityIterableHandleHash) {
        hash.apply("similar-to")
        owner.sample.id.toHash(hash)
    }

    override fun isConsistent(): Boolean {
        return false
    }

}
