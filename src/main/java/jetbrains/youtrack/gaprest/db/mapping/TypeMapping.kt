/*
 * Contract linking a DNQ entity type to the DatabaseEntity classes that represent its raw store
 * entities; wrap turns a store entity into one of them.
 */
package jetbrains.youtrack.gaprest.db.mapping

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlinx.dnq.XdEntityType

interface TypeMapping {
    val baseEntityType: XdEntityType<*>
    val baseType: Class<out DatabaseEntity>

    fun getAllTypes(): Set<Class<out DatabaseEntity>> {
        return setOf(baseType)
    }

    fun wrap(it: Entity): DatabaseEntity
}
