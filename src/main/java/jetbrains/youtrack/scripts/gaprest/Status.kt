/*
 * Models a status identified only by its string id, which drives equality, hashing and the
 * id-keyed pair from entry(); any caller may access it.
 */
package jetbrains.youtrack.scripts.gaprest

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.string_required

open class Status(id: String? = null) : DelegateProvider<Entity>() {

    override var id by string_required()

    /**
     * A null argument leaves the required id unassigned.
     */
    init {
        if (id != null) {
            this.id = id
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is Status && other.id == id
    }

    fun entry(): Pair<String, Status> = id to this

    override fun canAccess() = true
}
