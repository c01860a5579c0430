package jetbrains.charisma.maintenance.telemetry

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.maintenance.jmx.sessionsCreated
import jetbrains.youtrack.maintenance.jmx.sessionsDestroyed
import org.springframework.stereotype.Component

/**
 * The open HTTP sessions: those that the session listener of web.xml (CountingSessionListener) counted as created
 * and not yet destroyed.
 */
@Component("sessionManager")
class SessionManager {
    val sessionsCount: Int
        get() = sessionsCreated.get() - sessionsDestroyed.get()
}

val sessionManager: SessionManager
    get() = ServiceLocator.getBean("sessionManager") as SessionManager
