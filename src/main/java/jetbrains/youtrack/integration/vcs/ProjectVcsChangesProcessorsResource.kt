/*
 * Plugs VCS hosting changes processors into the generic project changes-processors resource,
 * mounted under the path vcsChangesProcessors.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.integration.gap.ProjectChangesProcessorsResource
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

import kotlinx.dnq.query.XdQuery

import org.springframework.stereotype.Component

@Component
open class ProjectVcsChangesProcessorsResource : ProjectChangesProcessorsResource(), PluginResource<Project> {
  override val path: String = "vcsChangesProcessors"

  /**
   * This is a getter, so a fresh query over all stored hosting processors is built on each access
   * rather than once.
   */
  override val changesProcessors: XdQuery<XdVcsChangeProcessor>
    get() = XdVcsHostingChangesProcessor.all()
}
