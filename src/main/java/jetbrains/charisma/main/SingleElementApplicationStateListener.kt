package jetbrains.charisma.main

import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.api.application.ApplicationStateListener

/**
 * Acts once, when the application reaches [state]; other states are ignored.
 */
abstract class SingleElementApplicationStateListener(private val state: ApplicationState) : ApplicationStateListener {
    override fun changed(newState: ApplicationState) {
        if (newState == state) {
            changed()
        }
    }

    abstract fun changed()
}
