/*
 * Exposes the fieldValues query of an XdAgileColumn as a read-only property reference, so the
 * accessor can be passed around as a value.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.youtrack.agile.persistence.XdAgileColumn
import kotlin.jvm.internal.PropertyReference1Impl

internal object ChangeAgileSettingsUtilAddLinksFromSprintsToIssuesColumnsClosure : PropertyReference1Impl(XdAgileColumn::class.java, "fieldValues", "getFieldValues()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        // The receiver must be an XdAgileColumn, or the cast throws.
        return (receiver as XdAgileColumn).fieldValues
    }
}
