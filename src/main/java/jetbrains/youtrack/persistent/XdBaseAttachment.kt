package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery

/**
 * A file attached to a document or a comment, with its author and visibility. Deleting it only marks it removed.
 */
abstract class XdBaseAttachment(entity: Entity) : XdPersistentFile(entity) {
    companion object : XdNaturalEntityType<XdBaseAttachment>("BaseAttachment", LegacyStoreContainer)

    abstract var removed: Boolean
    abstract var draft: Boolean
    abstract var author: XdUser?
    abstract var metaData: String?
    abstract val permittedGroup: XdMutableQuery<XdUserGroup>
    abstract val permittedUser: XdMutableQuery<XdUser>

    abstract fun getPermittedOwner(): XdUser?

    open fun markDeleted() {
        content = null
        removed = true
    }
}
