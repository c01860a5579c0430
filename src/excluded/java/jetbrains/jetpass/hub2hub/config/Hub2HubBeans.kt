/*
 * Spring configuration that registers a HubImportFactory and a JobExecutorsCache built from it,
 * both in the "local" scope.
 */
package jetbrains.jetpass.hub2hub.config

import jetbrains.jetpass.hub2hub.HubImportFactory
import jetbrains.jetpass.hub2hub.dnq.JobExecutorsCache
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Scope

@Configuration
open class Hub2HubBeans {
    @Bean
    @Scope("local")
    open fun hubImportFactory() = HubImportFactory()

    @Bean
    @Scope("local")
    open fun jobExecutorsCache() = JobExecutorsCache(hubImportFactory())
}
