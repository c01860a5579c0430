package jetbrains.youtrack.scripts.wrappers

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.user.XdUserGroup

/**
 * Resolves a group that a script names by its name; an unknown name resolves to null.
 */
class GroupReferenceResolver : EnumReferenceResolver<Entity> {
    override val typeName: String
        get() = XdUserGroup.entityType

    override fun resolve(enumReference: String?): Entity? =
            enumReference?.let { XdUserGroup.find(it) }?.entity
}
