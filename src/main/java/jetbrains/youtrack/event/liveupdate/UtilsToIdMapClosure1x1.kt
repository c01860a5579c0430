/*
 * Casts an untyped receiver to IssueNode and returns its id.
 */
package jetbrains.youtrack.event.liveupdate

import jetbrains.charisma.persistent.issue.IssueNode

internal object UtilsToIdMapClosure1x1 {
    public fun get(receiver: Any?):Any? {
        return (receiver as IssueNode).id
    }
}
