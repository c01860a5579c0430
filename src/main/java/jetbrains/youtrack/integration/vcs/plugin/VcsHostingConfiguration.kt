/*
 * Exposes, as a Spring bean, a pair that links the GitLab server entity type to GitLabService,
 * with the entity type cast to the general VCS server type.
 */
package jetbrains.youtrack.integration.vcs.plugin

import jetbrains.youtrack.integration.persistence.XdVcsServer
import jetbrains.youtrack.integration.service.VcsService
import jetbrains.youtrack.integration.vcs.impl.gitlab.GitLabService
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabServer
import kotlinx.dnq.XdEntityType
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class VcsHostingConfiguration {

    @Bean
    open fun gitlabBuildDecorator(gitLabService: GitLabService)
            : Pair<XdEntityType<XdVcsServer>, VcsService<*>> {
        return Pair(
            XdGitLabServer as XdEntityType<XdVcsServer>,
            gitLabService
        )
    }
}
