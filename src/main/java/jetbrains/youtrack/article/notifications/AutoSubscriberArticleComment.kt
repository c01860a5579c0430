/*
 * Subscribes the logged-in user to an article when a comment is added to it, if their notification
 * profile enables auto-watch on comment. The new comment is wrapped as an XdArticleComment, and
 * its parent article goes to subscribeIfAllowed. Comment deletions and updates go to the inherited
 * handlers unchanged.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.persistent.listeners.AutoSubscriber
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
@LocalScoped
class AutoSubscriberArticleComment : AutoSubscriber {

  override fun getTargetEntityType() = XdArticleComment.entityType

  override fun onAddedEntity(change: TransientEntityChange) {
    val entity = change.transientEntity
    val comment = (entity as Entity).toXd<XdArticleComment>()
    subscribeIfAllowed(comment.article)
  }

  override fun onDeletedEntity(change: TransientEntityChange) = super.onDeletedEntity(change)

  override fun onUpdatedEntity(change: TransientEntityChange) = super.onUpdatedEntity(change)

  /**
   * The article is watched, not the comment, so subscriptions are held at article level.
   */
  private fun subscribeIfAllowed(entity: XdArticle) {
    val user = xdLoggedInUser
    if (userProfileService.getNotificationsProfile(user).isAutoWatchOnComment) {
      entity.watch(user)
    }
  }
}
