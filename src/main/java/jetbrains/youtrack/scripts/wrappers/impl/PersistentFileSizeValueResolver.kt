/*
 * Exposes a stored file's size to scripts as a read-only long property. A read converts the entity
 * to XdPersistentFile and returns its size. The property always counts as present and is
 * accessible only for reading. Any write throws a localized UnsupportedOperationException naming
 * "size" and "long".
 */
package jetbrains.youtrack.scripts.wrappers.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.XdPersistentFile
import kotlinx.dnq.toXd

class PersistentFileSizeValueResolver(
    iterableWrapperFactory: IterableWrapperFactory
) : SimplePropertyValueResolver(iterableWrapperFactory, "size", "long") {

    override fun get(entity: Entity): Long {
        val file: XdPersistentFile = entity.toXd()
        return file.size
    }

    override fun has(entity: Entity): Boolean = true

    override fun isAccessible(entity: Entity, user: Entity?, write: Boolean): Boolean = !write

    override fun set(entity: Entity, value: Any?): Unit =
        throw UnsupportedOperationException(
            localizer.localizedMsg(
                "ReferencePropertyValueResolver.Field_{0}_of_type_{1}_is_readonly",
                propertyName, typeName
            )
        )
}
