/*
 * When the application state reaches UNIQUE_INDEXES_INITIALIZED, reads textIndexSettings once
 * inside a transaction.
 */
package jetbrains.youtrack.textindex.plugin

import jetbrains.charisma.main.SingleElementApplicationStateListener
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.textindex.api.textIndexSettings
import org.springframework.stereotype.Component

@Component
class TextIndexInitializer : SingleElementApplicationStateListener(ApplicationState.UNIQUE_INDEXES_INITIALIZED) {
    override fun changed() {
        // hashCode only forces the settings getter to run; its result is discarded.
        transactional { textIndexSettings.hashCode() }
    }
}
