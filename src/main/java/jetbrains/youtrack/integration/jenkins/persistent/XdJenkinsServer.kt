/*
 * Defines the stored Jenkins server record, a subtype of XdVcsServer kept under the
 * "JenkinsServer" entity type, which adds two timeouts and a required login and password. Its
 * companion's factory sets default values first and then runs the caller's initializer.
 */
package jetbrains.youtrack.integration.jenkins.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.XdVcsServer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdRequiredStringProp

/**
 * @see [XdVcsServer]
 */
class XdJenkinsServer(entity: Entity) : XdVcsServer(entity) {
    companion object : XdNaturalEntityType<XdJenkinsServer>("JenkinsServer", LegacyStoreContainer) {

        private const val MAX_TIMEOUT = 300

        override fun new(init: XdJenkinsServer.() -> Unit) =
            super.new {
                this.enabled = true

                // New servers start with the maximum socket and read timeouts
                this.socketTimeOut = MAX_TIMEOUT
                this.readTimeOut = MAX_TIMEOUT

                // This runs last, so any value the caller sets for enabled or the timeouts
                // overrides the defaults above.
                init()
            }

        const val TYPE = "Jenkins"
    }

    var socketTimeOut by xdIntProp()

    var readTimeOut by xdIntProp()

    var login by xdRequiredStringProp()

    var password by xdRequiredStringProp()

    /**
     * This reports the same constant as TYPE, so the type string is defined in one place.
     */
    override val integrationType = TYPE

}
