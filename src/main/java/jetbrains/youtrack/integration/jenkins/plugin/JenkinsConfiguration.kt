/*
 * Registers Jenkins with the VCS integration through a Spring bean. The bean pairs the
 * XdJenkinsServer entity type with JenkinsService, and it is typed as a generic XdVcsServer entity
 * type mapped to a VcsService.
 */
package jetbrains.youtrack.integration.jenkins.plugin

import jetbrains.youtrack.integration.jenkins.impl.JenkinsService
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsServer
import jetbrains.youtrack.integration.persistence.XdVcsServer
import jetbrains.youtrack.integration.service.VcsService
import kotlinx.dnq.XdEntityType
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class JenkinsConfiguration {

    @Bean
    open fun jenkinsBuildDecorator(
            jenkinsService: JenkinsService
    ): Pair<XdEntityType<XdVcsServer>, VcsService<*>> =
            (XdJenkinsServer.Companion
                    to jenkinsService)
}
