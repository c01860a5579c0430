/*
 * Event source for issues with imported change history, reusing the modification-event logic with
 * XdImportedEvent records and optionally injected creation categories.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.getEventSequenceType
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.toXd
import kotlinx.dnq.query.firstOrNull
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Event source for imported issue changes history.
 */
@Component
class IssueImportedEventSource : IssueModifyEventSource<XdEntityType<out XdImportedEvent>>() {
  companion object {
    const val TYPE: String = "ImportedHistory"
    private const val ID: String = "IH"
  }

  /**
   * Injection is optional: with no matching beans the set stays empty, so no category is excluded
   * from this source's categories.
   */
  @Autowired(required = false)
  override var addEntityCategories: Set<AddEntityCategoryMixin> = emptySet()

  override val ordinal: Int
    get() = 250

  override val type: String
    get() = TYPE

  override val sourceId: String
    get() = ID

  override val xdEventType: XdEntityType<XdImportedEvent>
    get() = XdImportedEvent

  /**
   * With a container, applies only when it is an issue carrying an event sequence type. Without
   * one, applies when any imported event exists at all.
   */
  override fun matchImported(selector: EventSelector): Boolean =
    selector.container?.let {
      if (it.type == containerType) {
        it.toXd<XdEntity>().getEventSequenceType() != null
      } else {
        false
      }
    } ?: run {
      XdImportedEvent.all().firstOrNull() != null
    }
}
