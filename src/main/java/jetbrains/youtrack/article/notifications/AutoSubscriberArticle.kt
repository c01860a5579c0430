/*
 * Auto-subscribes the logged-in user to an article when it is created, or when its summary or
 * description changes. Each handler reads the user's notification profile and calls the article's
 * watch extension only when the matching auto-watch flag is set. Deletions are passed on to the
 * inherited handler unchanged.
 */
package jetbrains.youtrack.article.notifications

import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.persistent.listeners.AutoSubscriber
import kotlinx.dnq.toXd
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@Component
@LocalScoped
class AutoSubscriberArticle : AutoSubscriber {

  override fun getTargetEntityType(): String = XdArticle.entityType

  override fun onAddedEntity(change: TransientEntityChange) {
    val user = xdLoggedInUser
    if (userProfileService.getNotificationsProfile(user).isAutoWatchOnCreate) {
      (change.transientEntity as Entity).toXd<XdArticle>().watch(user)
    }
  }

  override fun onDeletedEntity(change: TransientEntityChange) {
    super.onDeletedEntity(change)
  }

  override fun onUpdatedEntity(change: TransientEntityChange) {
    val entity = change.transientEntity
    // Updates that touch only properties outside UPDATED leave subscriptions alone, so the profile
    // lookup is skipped for them.
    if (EntityOperations.hasChanges(entity, UPDATED)) {
      val user = xdLoggedInUser
      if (userProfileService.getNotificationsProfile(user).isAutoWatchOnUpdate) {
        (entity as Entity).toXd<XdArticle>().watch(user)
      }
    }
  }

  companion object {
    // Properties whose change counts as an article update
    private val UPDATED = arrayOf(XdArticle::summary.getDBName(), XdArticle::description.getDBName())
  }
}
