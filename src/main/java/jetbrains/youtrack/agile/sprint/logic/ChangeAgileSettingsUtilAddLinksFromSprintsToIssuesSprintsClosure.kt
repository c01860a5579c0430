/*
 * Wraps the archived flag of an XdSprint as a mutable property reference that reads and writes it
 * on a given receiver.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.youtrack.agile.persistence.XdSprint
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ChangeAgileSettingsUtilAddLinksFromSprintsToIssuesSprintsClosure : MutablePropertyReference1Impl(XdSprint::class.java, "archived", "getArchived()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdSprint).archived
    }

    /**
     * The receiver must be an XdSprint and the value a Boolean, or the casts throw.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdSprint).archived = value as Boolean
    }
}
