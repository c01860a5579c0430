/*
 * An entity reference that also carries a string id, which print appends as "[id]" after the base
 * output.
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.PersistentEntityId

class IdEntityData(val id: String,
                   presentation: String?,
                   typeId: Int,
                   entityId: EntityId) : EntityData(presentation, typeId, entityId) {

    companion object {
        private val serialVersionUID: Long = 42
    }

    override fun <A : Appendable> print(appendable: A, indent: Int): A {
        val result = super.print(appendable, indent)
        result.append("[$id]")
        return result
    }

    /**
     * Only the presentation goes through eraseValue, and a null presentation stays null. The id
     * and typeId are kept, and the entity id is rebuilt from typeId and localId.
     */
    override fun erase(eraseValue: (Comparable<*>) -> Comparable<*>): IdEntityData =
            IdEntityData(id, presentation?.let(eraseValue)?.toString(), typeId, PersistentEntityId(typeId, localId))
}
