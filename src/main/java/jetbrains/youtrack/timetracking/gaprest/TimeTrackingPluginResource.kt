/*
 * Exposes a project's time tracking settings as a project plugin resource, answered by a closure
 * built from that project and the settings class.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.plugin.PluginResource
import org.springframework.stereotype.Component

/**
 * A project's time tracking settings under its "timeTrackingSettings" path.
 */
@Component
class TimeTrackingPluginResource : PluginResource<Project> {
    override val path = "timeTrackingSettings"

    /**
     * Each call builds a new closure for the given project.
     */
    override fun invoke(item: Project) = TimeTrackingPluginResourceInvokeClosure(item, ProjectTimeTrackingSettings::class)
}
