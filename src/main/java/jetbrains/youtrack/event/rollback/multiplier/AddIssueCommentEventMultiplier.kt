/*
 * Applies the add-comment expansion to events whose target is an issue comment.
 */
package jetbrains.youtrack.event.rollback.multiplier

import jetbrains.youtrack.persistent.XdIssueComment

class AddIssueCommentEventMultiplier : AbstractAddCommentEventMultiplier() {
  override val targetEntityType = XdIssueComment.entityType
}
