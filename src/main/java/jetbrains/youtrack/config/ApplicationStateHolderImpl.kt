/*
 * Keeps the application state; each set logs the change, stores the new value, then calls the
 * listeners on the caller's thread.
 */
package jetbrains.youtrack.config

import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.api.application.ApplicationStateHolder
import jetbrains.youtrack.api.application.ApplicationStateListener
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Holds the state of the application and tells every ApplicationStateListener bean of each change.
 */
@Component("applicationStateHolder")
class ApplicationStateHolderImpl : ApplicationStateHolder {
    companion object : KLogging()

    /**
     * Volatile so readers on other threads see each set; SPRING_STARTING until the first one.
     */
    @Volatile
    private var state = ApplicationState.SPRING_STARTING

    @Autowired(required = false)
    var listeners: List<ApplicationStateListener> = emptyList()

    override fun get(): ApplicationState = state

    override fun set(applicationState: ApplicationState) {
        logger.info { "Application state: $state -> $applicationState" }
        state = applicationState
        // Listeners run after the store, so a listener that calls get sees the new state.
        listeners.forEach { it.changed(applicationState) }
    }
}
