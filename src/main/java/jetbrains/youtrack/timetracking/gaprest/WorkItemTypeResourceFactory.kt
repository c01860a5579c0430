/*
 * Serves the list of work item types as a read-only sub-resource of the global time tracking
 * settings. Each request builds a fresh mapping from XdWorkItemType to WorkItemType and an
 * anonymous sequence resource over that mapping.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.components.ReadOnlyResourceFactory
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import kotlin.reflect.KProperty1

object WorkItemTypeResourceFactory : ReadOnlyResourceFactory<GlobalTimeTrackingSettings, List<WorkItemType>> {
    override fun getSubResourceForEntity(parent: GlobalTimeTrackingSettings, property: KProperty1<GlobalTimeTrackingSettings, List<WorkItemType>>, filter: ((GlobalTimeTrackingSettings, Any?) -> Boolean)?): Any? {
        val mapping = SimpleTypeMapping(XdWorkItemType, WorkItemType::class.java)
        return object : XodusRootEntitySequenceResource(gapStoreProvider, mapping) {
            // Queries every XdWorkItemType entity in the transient store and wraps each one
            // through the mapping, so the listed types do not depend on the parent settings.
            override fun getAll(): Sequence<DatabaseEntity> = transientEntityStore.queryEngine.queryGetAll(XdWorkItemType.entityType)
                    .asSequence()
                    .map { typeMapping.wrap(it) }

            // Passes when the user has either permission, so a user with only UPDATE_PROJECT
            // passes here although WorkItemType.canUpdate demands ADMIN_UPDATE_APP.
            override fun assertUpdateAccess() = assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP) || xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT))
        }
    }
}
