/*
 * Reflects the `sprints` query that is declared as an extension on XdIssue rather than as a
 * member. Get casts the receiver to XdIssue and reads that query.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.jvm.internal.PropertyReference1Impl

internal object XdSprintIssuesClosure2 : PropertyReference1Impl(
    // file facade class holding the top-level XdIssue.sprints extension
    Class.forName("jetbrains.youtrack.agile.persistence.XdSprintKt"),
    "sprints",
    "getSprints(Ljetbrains/youtrack/core/persistent/issue/XdIssue;)Lkotlinx/dnq/query/XdMutableQuery;",
    1
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdIssue).sprints
    }
}
