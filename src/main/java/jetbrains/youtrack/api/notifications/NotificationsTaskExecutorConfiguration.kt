/*
 * Declares a Spring thread pool executor bean named notificationsTaskExecutor; its core and max
 * sizes match, so the pool has a fixed three threads.
 */
package jetbrains.youtrack.api.notifications

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor

@Configuration
class NotificationsTaskExecutorConfiguration {

    @Bean("notificationsTaskExecutor")
    fun getTaskExecutor() = ThreadPoolTaskExecutor().apply {
        corePoolSize = 3
        maxPoolSize = 3
    }

}
