package jetbrains.charisma.persistent.sortOrder

import jetbrains.gap.resource.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.toList

/**
 * An order kept in the "ordinal" property of the entities themselves.
 */
abstract class OrdinalBasedEntityInDatabaseOrder<T : Entity, X : XdEntity> : EntityInDatabaseOrder<T, X>() {
    /**
     * The entities in their present order.
     */
    abstract val sortedElements: XdQuery<X>

    /**
     * Puts [moved] right after [leading] (first without one) and numbers all the entities anew from 0.
     */
    override fun doMove(leading: X?, moved: X) {
        val elements = sortedElements.toList().filter { it != moved }.toMutableList()
        elements.add(if (leading == null) 0 else elements.indexOf(leading) + 1, moved)
        elements.forEachIndexed { ordinal, element -> element.entity.setProperty("ordinal", ordinal) }
    }
}
