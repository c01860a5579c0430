/*
 * Registers, as a Spring bean, the container that pairs each stored VCS server type from the
 * persistence package with the server class for that hosting, in the same shape as the
 * changes-processor container. Seven hostings are mapped, the same seven as in the
 * changes-processor mapping.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.gap.BitBucketServer
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.gap.BitbucketStandaloneServer
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.gap.GiteaServer
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.gap.GogsServer
import jetbrains.youtrack.integration.vcs.impl.github.gap.GitHubServer
import jetbrains.youtrack.integration.vcs.impl.gitlab.gap.GitLabServer
import jetbrains.youtrack.integration.vcs.impl.space.gap.SpaceServer
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketCloudServer
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketStandaloneServer
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubServer
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabServer
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaServer
import jetbrains.youtrack.integration.vcs.persistence.XdGogsServer
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceServer

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class DefaultVcsHostingServerTypesAware {
  @Bean
  open fun defaultVcsHostingServerContainer(): VcsHostingServersMappingContainer {
    // The stored Bitbucket cloud type pairs with BitBucketServer from the cloud package, while the
    // standalone type pairs with BitbucketStandaloneServer; the names alone do not show which is
    // which.
    return VcsHostingServersMappingContainer(
        XdGitLabServer to GitLabServer::class.java,
        XdGitHubServer to GitHubServer::class.java,
        XdBitBucketCloudServer to BitBucketServer::class.java,
        XdGogsServer to GogsServer::class.java,
        XdGiteaServer to GiteaServer::class.java,
        XdBitBucketStandaloneServer to BitbucketStandaloneServer::class.java,
        XdSpaceServer to SpaceServer::class.java
    )
  }
}
