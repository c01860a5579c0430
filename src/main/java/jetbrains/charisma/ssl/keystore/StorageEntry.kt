package jetbrains.charisma.ssl.keystore

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * A key or certificate of the application's key stores as the REST API shows it (by name only).
 */
@RestPublic
open class StorageEntry : DatabaseEntity() {
    override val xdEntity: XdStorageEntry by entityDelegate()

    var name: String? by string()

    /**
     * Only administrators see the key stores.
     */
    override fun canAccess(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
}
