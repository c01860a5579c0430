/*
 * Base class for history items that order themselves by timestamp and then by the type id of the
 * after-version entity. Subclasses supply the timestamp, the before and after versions and the
 * author. createRealAuthor resolves a replacement author and logs a warning, labelled with the
 * entity's type, id and issue.
 */
package jetbrains.youtrack.event.refactoring.dto

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.refactoring.HistoryItem
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import mu.KLogging

abstract class AbstractHistoryItem : HistoryItem {
  companion object : KLogging()

  abstract val timestamp: Long

  abstract val versionBefore: Entity?

  abstract val versionAfter: Entity

  abstract val author: XdUser?

  override fun compareTo(other: Any): Int {
    val item = (other as AbstractHistoryItem)
    // Equal timestamps fall back to the type id of versionAfter. For example, two items at 100
    // whose after-versions have type ids 3 and 5 sort as 3 before 5.
    return timestamp.compareTo(item.timestamp).takeUnless { it == 0 }
      ?: (versionAfter.id.typeId).compareTo(item.versionAfter.id.typeId)
  }

  /**
   * Converts the substitute entity to a user, or returns null when none is given. Both branches
   * log a warning naming the item.
   */
  protected fun createRealAuthor(substitution: Entity?): XdUser? {
    return (substitution?.toXd<XdUser>())?.also {
      logger.warn { "$debugInfo has unknown author, author in event will be replaced with ${it.login}" }
    } ?: (null as XdUser?).also {
      logger.warn { "$debugInfo has unknown author, author in event will be replaced with undefined user" }
    }
  }

  private val debugInfo: String
    get() {
      // Prefers the before-version so the label points at the entity as it was. Falls back to the
      // after-version for newly created entities.
      val entity: XdEntity = (versionBefore ?: versionAfter).toXd()
      // Uses the entity itself if it is an issue. Otherwise it follows its "issue" link; with no
      // link the label has no issue part.
      val issue = entity as? XdIssue ?: entity.entity.getLink("issue")?.toXd<XdIssue>()
      return buildString {
        append(entity.entity.type)
        append(":")
        append(entity.entityId)
        issue?.let { append(" (" + it.idReadable + ")") }
      }
    }

}
