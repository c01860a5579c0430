/*
 * Allows hosted auto-unload only while no plugin usage is both enabled and continuous.
 */
package jetbrains.youtrack.imports.constraints

import jetbrains.youtrack.api.hosted.HostedAutoUnloadRestrictor
import jetbrains.youtrack.persistent.XdPluginUsage
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query
import org.springframework.stereotype.Service

@Service
class ImportHostedAutoUnloadRestrictor : HostedAutoUnloadRestrictor {
    override fun canAutoUnload(): Boolean {
        // One enabled, continuous usage is enough to make the query non-empty and return false.
        return XdPluginUsage.query(XdPluginUsage::enabled.eq(true) and XdPluginUsage::continuous.eq(true)).isEmpty
    }
}
