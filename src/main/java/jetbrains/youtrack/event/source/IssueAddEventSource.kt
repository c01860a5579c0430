/*
 * Produces issue-creation events: each non-draft issue is one event, dated by its creation time
 * and authored by its reporter. A query checks either one given issue or the whole issue store,
 * filtered by the selector's author and time range.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.query.LinkEqual
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.and
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

/**
 * Source of issue creation events.
 */
@Component
class IssueAddEventSource : AddEventSource<XdIssue, XdIssue>() {

  /**
   * Injected from the bean named issueCreatedCategory; reading it before injection throws, as for
   * any lateinit property.
   */
  @Autowired @Qualifier("issueCreatedCategory")
  override lateinit var sourceCategory: EventCategory

  override val ordinal: Int
    get() = 0

  override val type: String
    get() = TYPE

  override val sourceId: String
    get() = ID

  override val containerType: XdEntityType<XdEntity>
    get() = XdIssue as XdEntityType<XdEntity>

  override val targetType: XdEntityType<XdEntity>
    get() = XdIssue as XdEntityType<XdEntity>

  /**
   * Matches when the issue was created inside the selector's interval, was reported by the
   * selector's author if one is set, and is not a draft.
   */
  private fun match(issue: XdIssue, selector: EventSelector): Boolean {
    return selector.isInTimeInterval(issue.created) &&
      (selector.author?.let { it == issue.reporter.entity } ?: true) && issue.draftOwner == null
  }

  override fun query(container: XdIssue?, selector: EventSelector, reverse: Boolean): Sequence<XdIssue> =
    container?.let {
      // With a container given, only that issue is tested, so at most one result comes back.
      if (match(container, selector)) sequenceOf(container) else emptySequence()
    } ?: run {
      val entityNodes = and(
        selector.author?.let { LinkEqual("reporter", it) },
        selector.createTimeIntervalNode("created")
      )

      // The base condition excludes drafts and deleted issues. Selector nodes are added only when
      // the combining call returns non-null, and reverse flips the store order.
      val query = (XdIssue::draftOwner eq null and (XdIssue::deleted ne true))
        .let { entityNodes?.let { entityNodes ->
          it and entityNodes
        } ?: it }
        .let { XdIssue.query(it) }
        .let { if (reverse) it.reversed() else it }

      query.asSequence()
    }

  /**
   * A null timestamp falls back to the issue's creation time.
   */
  override fun toAddEvent(container: XdIssue?, target: XdIssue, timestamp: Long?): Event =
    AddEvent(target, target, timestamp ?: target.created, target.reporter, sourceCategory)

  companion object {
    const val TYPE = "Issue"
    const val ID = "AI"
  }
}
