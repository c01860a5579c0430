package jetbrains.youtrack.maintenance

import jetbrains.springframework.configuration.runtime.ServiceLocator
import org.springframework.stereotype.Component

/**
 * When the application started (the moment the Spring context created this bean) and how long
 * it has been running, in milliseconds.
 */
@Component("applicationStatus")
class ApplicationStatus {
    val startTime: Long = System.currentTimeMillis()

    val uptime: Long
        get() = System.currentTimeMillis() - startTime
}

val applicationStatus: ApplicationStatus
    get() = ServiceLocator.getBean("applicationStatus") as ApplicationStatus
