package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import org.springframework.stereotype.Component

/**
 * Listener for [XdAgile.swimlaneSettings] changes.
 *
 * Turns off the orphans swimlane when the board has no swimlane settings.
 */
@Component
class AgileSwimlaneSettingsListener : SelfRegisteredXdListener<XdAgile>() {

    override fun updatedSync(old: XdAgile, current: XdAgile) {
        // With no swimlane settings there are no swimlanes for orphans to sit beside, so the flag
        // is reset.
        if (current.swimlaneSettings == null) {
            current.hideOrphansSwimlane = false
        }
    }
}
