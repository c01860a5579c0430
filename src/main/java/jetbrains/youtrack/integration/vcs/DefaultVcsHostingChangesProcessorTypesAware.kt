/*
 * Registers, as a Spring bean, the container that pairs each stored changes-processor type from
 * the persistence package with the implementation class for that hosting, covering GitLab, GitHub,
 * Bitbucket cloud and standalone, Gitea, Gogs and Space. Code that holds a stored processor can
 * use this container to find the class that serves it, so a new hosting type needs its own pair
 * added here.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.gap.BitBucketChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.gap.BitbucketStandaloneChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.gap.GiteaChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.gap.GogsChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.github.gap.GitHubChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gitlab.gap.GitLabChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.space.gap.SpaceChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceChangesProcessor

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The class and its bean method are open because Spring subclasses configuration classes to
 * intercept bean methods, and Kotlin classes are final by default.
 */
@Configuration
open class DefaultVcsHostingChangesProcessorTypesAware {
  @Bean
  open fun defaultVcsHostingChangesProcessorContainer(): VcsHostingChangesProcessorMappingContainer {
    return VcsHostingChangesProcessorMappingContainer(
        XdGitLabChangesProcessor to GitLabChangesProcessor::class.java,
        XdGitHubChangesProcessor to GitHubChangesProcessor::class.java,
        XdBitBucketChangesProcessor to BitBucketChangesProcessor::class.java,
        XdGiteaChangesProcessor to GiteaChangesProcessor::class.java,
        XdGogsChangesProcessor to GogsChangesProcessor::class.java,
        XdBitbucketStandaloneChangesProcessor to BitbucketStandaloneChangesProcessor::class.java,
        XdSpaceChangesProcessor to SpaceChangesProcessor::class.java
    )
  }
}
