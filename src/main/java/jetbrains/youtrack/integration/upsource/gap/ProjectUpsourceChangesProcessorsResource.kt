/*
 * Exposes Upsource changes processors as a project plugin resource under the path
 * upsourceChangesProcessors, reusing the generic project changes-processors resource.
 */
package jetbrains.youtrack.integration.upsource.gap

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.integration.gap.ProjectChangesProcessorsResource
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceChangesProcessor
import kotlinx.dnq.query.XdQuery
import org.springframework.stereotype.Component

@Component
open class ProjectUpsourceChangesProcessorsResource : ProjectChangesProcessorsResource(), PluginResource<Project> {

    override val path = "upsourceChangesProcessors"

    /**
     * Returns every XdUpsourceChangesProcessor, with no filtering in this class; because it is a
     * getter, the query is rebuilt on each read.
     */
    override val changesProcessors: XdQuery<XdVcsChangeProcessor>
        get() = XdUpsourceChangesProcessor.all()

}
