/*
 * Allows hosted auto-unload only while no enabled Jenkins change processor exists.
 */
package jetbrains.youtrack.integration.jenkins.plugin

import jetbrains.youtrack.api.hosted.HostedAutoUnloadRestrictor
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isEmpty
import org.springframework.stereotype.Component

@Component
class JenkinsHostedAutoUnloadRestrictor : HostedAutoUnloadRestrictor {
    override fun canAutoUnload(): Boolean {
        // The query is empty when every processor is disabled or none exist, and in that case this
        // returns true.
        return XdJenkinsChangeProcessor.filter { eq(it.enabled, true) }.isEmpty
    }
}
