/*
 * Writes a security log entry when a work time settings entity's minutes-a-day value changes.
 * Changes to any other property of those settings are not logged.
 */
package jetbrains.youtrack.timetracking.plugin

import jetbrains.youtrack.core.KSecurityLogging
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.timetracking.persistence.XdWorkTimeSettings

import kotlinx.dnq.util.hasChanges

import org.springframework.stereotype.Component

@Component
open class  WorkTimeSettingsListener : SelfRegisteredXdListener<XdWorkTimeSettings>() {

    companion object : KSecurityLogging()

    override fun updatedSync(old: XdWorkTimeSettings, current: XdWorkTimeSettings) {
        /**
         * The check runs on the old snapshot, but the message reports the value from current.
         */
        if (old.hasChanges(XdWorkTimeSettings::minutesADay)) {
            securityLogger.info { "Work time settings changed: ${current.minutesADay} minutes a day" }
        }
    }
}
