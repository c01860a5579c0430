/*
 * Adapts the issue container mixin to events whose target is an issue comment. It wraps the raw
 * target entity as an IssueComment. It also wraps each event in a TargetProxyEvent bound to this
 * category.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.charisma.persistent.IssueComment
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.category.IssueContainerEventCategoryMixin
import jetbrains.youtrack.event.security.TargetProxyEvent
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.persistent.XdIssueComment

interface IssueCommentCategoryMixin : IssueContainerEventCategoryMixin {

  /**
   * Target entities are checked against the XdIssueComment entity type.
   */
  override val targetType: String
    get() = XdIssueComment.entityType

  /**
   * Keeps the inherited container type unchanged.
   */
  override val containerType: String
    get() = super.containerType

  /**
   * Wraps the store entity in the IssueComment interface through XodusDatabase.
   */
  override fun wrapTarget(target: Entity): IssueComment = XodusDatabase.wrap(IssueComment::class.java, target)

  override fun createProxyEvent(e: Event): Event = TargetProxyEvent(e, this)

}
