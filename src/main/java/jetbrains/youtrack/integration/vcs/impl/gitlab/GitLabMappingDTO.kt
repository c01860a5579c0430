/*
 * Presents a GitLab build processor as a build-server mapping. Each property reads through to the
 * wrapped processor on every access, so its values follow the processor's current state.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.integration.service.ci.BuildServerMappingDTO
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabBuildProcessor

class GitLabMappingDTO(private val buildProcessor: XdGitLabBuildProcessor) : BuildServerMappingDTO {
  override val serverUrl: String
    get() = buildProcessor.processor.server.url

  override val project: XdProject
    get() = buildProcessor.processor.project

  override val command: String?
    get() = buildProcessor.command

  /**
   * The job name serves as the integration name.
   */
  override val integrationName: String
    get() = buildProcessor.jobName
}
