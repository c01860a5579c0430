package jetbrains.charisma.maintenance.telemetry

import jetbrains.springframework.configuration.runtime.ServiceLocator
import org.springframework.stereotype.Component
import java.util.concurrent.atomic.AtomicInteger
import javax.servlet.http.HttpSessionEvent
import javax.servlet.http.HttpSessionListener

/**
 * Counts the open HTTP sessions. The servlet container creates its own instance as a session
 * listener (web.xml); the count is shared by all instances.
 */
@Component("sessionManager")
class SessionManager : HttpSessionListener {
    val sessionsCount: Int
        get() = COUNT.get()

    override fun sessionCreated(se: HttpSessionEvent) {
        COUNT.incrementAndGet()
    }

    override fun sessionDestroyed(se: HttpSessionEvent) {
        COUNT.updateAndGet { if (it > 0) it - 1 else 0 }
    }

    companion object {
        private val COUNT = AtomicInteger()
    }
}

val sessionManager: SessionManager
    get() = ServiceLocator.getBean("sessionManager") as SessionManager
