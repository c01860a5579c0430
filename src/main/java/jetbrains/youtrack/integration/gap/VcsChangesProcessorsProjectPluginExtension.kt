/*
 * Registers the VCS integration settings as the "vcsIntegrationSettings" project plugin.
 */
package jetbrains.youtrack.integration.gap

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.ProjectPluginExtension
import org.springframework.stereotype.Service

@Service
open class VcsChangesProcessorsProjectPluginExtension : ProjectPluginExtension {
    override fun get(resource: Project): ProjectVcsIntegrationSettings {
        // A new settings object is built per call, so its processor list is fresh each time.
        return ProjectVcsIntegrationSettings(resource)
    }

    override fun getName(): String {
        return "vcsIntegrationSettings"
    }
}
