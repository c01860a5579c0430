/*
 * Declares the Spring-managed issue modification event source backed by XdRealEvent entities,
 * known by type "RealHistory", source id "RH" and ordinal 300.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.XdEntityType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class IssueRealEventSource : IssueModifyEventSource<XdEntityType<XdRealEvent>>() {
    companion object {
        const val TYPE = "RealHistory"
        const val ID = "RH"
    }

    override val ordinal: Int
        get() = 300

    override val type: String
        get() = IssueRealEventSource.TYPE

    override val sourceId: String
        get() = IssueRealEventSource.ID

    /**
     * Injected only when matching beans exist; otherwise the source keeps the empty set.
     */
    @Autowired(required = false)
    override var addEntityCategories = setOf<AddEntityCategoryMixin>()

    override val xdEventType: XdEntityType<XdRealEvent>
        get() = XdRealEvent
}
