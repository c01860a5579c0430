package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.components.impl.entity.DeleteComponent
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * Deletes the stored entity behind the wrapper.
 */
interface XodusEntityDeleter<Type : DatabaseEntity> : DeleteComponent<Type> {
    override fun doDelete(entity: Type) {
        entity.delete()
    }
}
