/*
 * Issue value tagged "issue" that exposes the entity's id string and its summary.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.exodus.entitystore.Entity

class PartialIssueJSON(val id: String, private val issue: Entity) : Value {

    override val type: String
        get() = "issue"

    val entityId: String
        get() = issue.toIdString()

    /**
     * Null when summary is unset or not a String.
     */
    val summary
        get() = issue.getProperty("summary") as? String
}
