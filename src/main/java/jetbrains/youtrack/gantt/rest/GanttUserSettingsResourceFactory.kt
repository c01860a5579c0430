/*
 * Exposes the logged-in user's settings for one gantt as a sub-resource that can be read, replaced
 * or removed. Reads return the parent's userSettings. Writes go through doSet, which either
 * deletes the current user's stored record or finds or creates it and copies the incoming values
 * into it. Each write looks up records by the logged-in user, so it works only on that user's own
 * record.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.components.EntityGetter
import jetbrains.gap.resource.components.EntityRemover
import jetbrains.gap.resource.components.EntityUpdater
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gantt.persistent.XdGanttUserSettings
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1

object GanttUserSettingsResourceFactory : ResourceFactory<Gantt, GanttUserSettings?> {
    override fun getSubResourceForEntity(parent: Gantt, property: KMutableProperty1<Gantt, GanttUserSettings?>, meta: MetaData<Gantt, GanttUserSettings?>): Any = object : EntityGetter<GanttUserSettings>, EntityUpdater<GanttUserSettings>, EntityRemover<GanttUserSettings> {
        override val baseType: KClass<GanttUserSettings> = GanttUserSettings::class
        override fun doGet(): GanttUserSettings? = parent.userSettings
        // No access check runs before a delete, and doSet removes only the logged-in user's
        // record.
        override fun assertDeleteAccess() {}
        // The entity passed to apply is never null, so doSet takes the create-or-update branch and
        // returns a non-null result.
        override fun doApply(entity: GanttUserSettings): GanttUserSettings = doSet(entity)!!
        override fun doSet(value: GanttUserSettings?): GanttUserSettings? {
            if (value == null) {
                // Setting null removes the logged-in user's settings for this gantt, if any
                val settings = parent.xdEntity.ganttUserSettings.query(XdGanttUserSettings::user eq xdLoggedInUser).firstOrNull()
                settings?.delete()
                return null
            } else {
                val xdSettings = XdGanttUserSettings.findOrCreate(xdLoggedInUser, parent.xdEntity)
                // The stored record is wrapped as a REST entity so that updateFrom can copy only
                // the scale from the request.
                val entity = XodusDatabase.wrap(GanttUserSettings::class.java, xdSettings.entity)
                entity.updateFrom(value)
                return entity
            }
        }
    }
}
