package jetbrains.youtrack.maintenance.jmx

import java.util.concurrent.atomic.AtomicInteger
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The counters of the web sessions created and destroyed since the start.
 */
@Configuration
open class SessionCountersConfiguration {
    @Bean("sessionsCreated")
    open fun sessionsCreated() = AtomicInteger()

    @Bean("sessionsDestroyed")
    open fun sessionsDestroyed() = AtomicInteger()
}
