/*
 * Spring component source for issue history backed by XdRealEvent entities, with a higher ordinal
 * than the imported source's 10250.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Component

@Component
class EffectiveIssueRealEventSource : EffectiveIssueModifyEventSource<XdEntityType<out XdRealEvent>>() {

    companion object {
        const val TYPE = "EffectiveIssueRealHistory"
        const val ID = "ERH"
    }

    override val ordinal: Int = 10300

    override val type: String = TYPE

    override val sourceId: String = ID

    override val xdEventType = XdRealEvent.Companion
}
