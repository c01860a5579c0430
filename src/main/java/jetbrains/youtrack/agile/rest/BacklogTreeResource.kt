/*
 * Contract for a resource returning an issue-node backlog tree, possibly null.
 */
package jetbrains.youtrack.agile.rest

import jetbrains.charisma.persistent.issue.IssueNode

interface BacklogTreeResource {
    fun getTree(ignored: Iterable<IssueNode>): Iterable<IssueNode>?
}
