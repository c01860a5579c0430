/*
 * Sets up the Help Desk reporting service the same way as the agent service, but with its own key
 * and secret properties. On creation, a transaction fills each value with a random UUID if it is
 * missing. The getters read the settings on each access, and the license is the reporter part of
 * the multipart license.
 */
package jetbrains.youtrack.ring.sync.service

import java.util.UUID
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.ring.persistence.ringSettings
import org.springframework.stereotype.Component

@Component
@LocalScoped
class HelpdeskReportingService : HelpdeskService() {

    init {
        // generate the service credentials once, keep existing ones
        transactional {
            ringSettings.hdReporterServiceKey = ringSettings.hdReporterServiceKey ?: UUID.randomUUID().toString()
            ringSettings.hdReporterServiceSecret = ringSettings.hdReporterServiceSecret ?: UUID.randomUUID().toString()
        }
    }

    override val applicationName = "YouTrack Help Desk Reporting"

    /**
     * Reads the settings each time instead of caching, so a key stored after creation is picked
     * up; the placeholder is returned only when none is stored.
     */
    override val key: String
        get() = ringSettings.hdReporterServiceKey ?: "service not registered"

    override val secret: String
        get() = ringSettings.hdReporterServiceSecret ?: "service not registered"

    override val license get() = xdApplicationMetaData.multipartLicense.helpdeskReporterLicense
}
