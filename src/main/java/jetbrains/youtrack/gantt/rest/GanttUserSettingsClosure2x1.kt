/*
 * Backs a gantt's user settings link with the signed-in user's own settings entity. Reads find
 * that entity among the gantt's settings, and writes create, update or delete only that entity.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gantt.persistent.XdGanttUserSettings
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlin.reflect.KProperty

/**
 * The logged-in user's settings of the gantt; writing them stores them for that user only.
 */
internal class GanttUserSettingsClosure2x1(private val gantt: Gantt, data: LinkMetaData<Gantt, GanttUserSettings>)
    : LinkDelegate<Gantt, GanttUserSettings?>(LinkMetaData(data.name, data.factory, data.filter)) {

    override fun getValue(thisRef: Gantt, property: KProperty<*>): GanttUserSettings? {
        // Takes the first settings entry whose user is the signed-in user, or null when that user
        // has none.
        val settings = thisRef.xdEntity.ganttUserSettings.query(XdGanttUserSettings::user eq xdLoggedInUser).firstOrNull()
        return settings?.let { XodusDatabase.wrap(GanttUserSettings::class.java, it.entity) }
    }

    override fun setValue(thisRef: Gantt, property: KProperty<*>, value: GanttUserSettings?) {
        if (value == null) {
            // Writing null deletes the user's settings and does nothing when there are none.
            thisRef.xdEntity.ganttUserSettings.query(XdGanttUserSettings::user eq xdLoggedInUser).firstOrNull()?.delete()
        } else {
            val settings = XdGanttUserSettings.findOrCreate(xdLoggedInUser, thisRef.xdEntity)
            // Copies the incoming value's fields onto the stored entity rather than storing the
            // value itself.
            XodusDatabase.wrap(GanttUserSettings::class.java, settings.entity).updateFrom(value)
        }
    }
}
