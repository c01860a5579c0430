/*
 * Work-item value tagged "work" with duration, entity id, description, date and work type name.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.exodus.entitystore.Entity

class WorkItemJSON(val duration: String, private val entity: Entity) : Value {

    override val type: String
        get() = "work"

    val entityId: String
        get() = entity.toIdString()

    /**
     * Empty string when no description blob is stored.
     */
    val description: String
        get() = entity.getBlobString("description") ?: ""

    /**
     * A missing or non-Long date reads as 0.
     */
    val date: Long
        get() = entity.getProperty("date") as? Long ?: 0

    val workType
        get() = entity.getLink("type")?.getProperty("name") as? String
}
