package jetbrains.charisma.persistence.customfields

import jetbrains.exodus.core.execution.JobProcessor
import jetbrains.exodus.core.execution.ThreadJobProcessor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The processor of the jobs that users start: one thread, started with the application and
 * finished when it stops.
 */
@Configuration
open class UserActionJobsConfiguration {
    @Bean(name = ["userActionJobProcessor"], initMethod = "start", destroyMethod = "finish")
    open fun userActionJobProcessor(): JobProcessor = ThreadJobProcessor("User actions")
}
