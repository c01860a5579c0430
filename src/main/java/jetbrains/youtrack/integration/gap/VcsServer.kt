/*
 * Presents a stored VCS server record as a REST entity backed by XdVcsServer. Subclasses supply
 * the processor class and entity type that build the changesProcessors collection. The logged-in
 * user's permissions decide who may read the record and who may change it.
 */
package jetbrains.youtrack.integration.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.ssl.keystore.StorageEntry
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.virtual
import jetbrains.youtrack.gaprest.db.resource.ChildEntitySequenceResourceFactory
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.integration.persistence.XdVcsServer
import kotlinx.dnq.XdEntityType
import kotlin.reflect.KProperty1

abstract class VcsServer<Type : ChangesProcessor> : DatabaseEntity() {
    override val xdEntity: XdVcsServer by entityDelegate()

    var url by string()
    var enabled by boolean()

    /**
     * The filter hides this value from callers who fail securityFilter.
     */
    open val lastFetchStart by long().filter(securityFilter)

    var sslKey by directed(StorageEntry::class.java).filter(securityFilter)

    /**
     * A virtual collection of processor entities linked back through their "server" property, with
     * each served as a child resource.
     */
    var changesProcessors by virtual(changesProcessorClass(), "server").by(changesProcessorType().entityType).
            resource(ChildEntitySequenceResourceFactory(changesProcessorClass()))

    abstract fun changesProcessorClass(): Class<Type>
    abstract fun changesProcessorType(): XdEntityType<*>

    /**
     * Copies url, enabled, the SSL key link and the processors from the incoming entity. Other
     * fields stay as they are.
     */
    override fun updateFrom(that: Entity) {
        apply(that, VcsServer<Type>::url)
        apply(that, VcsServer<Type>::enabled)
        applyLink(that, VcsServer<Type>::sslKey)
        apply(that, VcsServer<Type>::changesProcessors)
    }

    override fun canAccess() =
            xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP) || xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT)

    override fun canUpdate() = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
    /**
     * The processors can always be edited; every other property falls back to the base class's
     * canUpdate.
     */
    override fun canUpdateProperty(property: KProperty1<*, *>): Boolean = property.name == ::changesProcessors.name || super.canUpdate()

    companion object {
        // Both arguments are ignored, so the result depends only on the logged-in user, and it
        // applies the same test as canAccess.
        val securityFilter: (VcsServer<*>, Any?) -> Boolean = { _: VcsServer<*>, _: Any? ->
            xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP) || xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT)
        }
    }
}
