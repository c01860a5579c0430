/*
 * Sets up the Help Desk agent service: when the component is created, a transaction stores a
 * random UUID key and secret in the Ring settings unless values are already there. The key and
 * secret getters read those settings on each access, and the license comes from the application's
 * multipart license.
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
class HelpdeskAgentService : HelpdeskService() {

    init {
        // generate the service credentials once, keep existing ones
        transactional {
            ringSettings.hdAgentServiceKey = ringSettings.hdAgentServiceKey ?: UUID.randomUUID().toString()
            // The elvis check keeps a stored secret, so creating the component again does not
            // change credentials that are already in use.
            ringSettings.hdAgentServiceSecret = ringSettings.hdAgentServiceSecret ?: UUID.randomUUID().toString()
        }
    }

    override val applicationName = "YouTrack Help Desk"

    /**
     * Returns the placeholder text only when no key is stored.
     */
    override val key: String
        get() = ringSettings.hdAgentServiceKey ?: "service not registered"

    override val secret: String
        get() = ringSettings.hdAgentServiceSecret ?: "service not registered"

    override val license get() = xdApplicationMetaData.multipartLicense.helpdeskAgentLicense


}
