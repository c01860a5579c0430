package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.user.PasswordGenerator
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.XdNaturalWrapper
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * The account that a trusted Hub service signs in as with a token that names no user: one per service
 * id, made on its first sign-in. It cannot sign in with a password: its password is random.
 */
class XdExternalServiceUser(entity: Entity) : XdSuperUser(entity) {
    companion object : XdNaturalEntityType<XdExternalServiceUser>("ExternalServiceUser", LegacyStoreContainer), XdNaturalWrapper {
        override fun naturalWrap(entity: Entity) = XdExternalServiceUser(entity)

        fun new(serviceId: String, homeUrl: String?): XdExternalServiceUser = new {
            with(XdSuperUser) { doInit() }
            this.serviceId = serviceId
            this.homeUrl = homeUrl
            login = "service_$serviceId"
            fullName = homeUrl ?: serviceId
            PasswordGenerator.generateFor(this)
        }
    }

    var serviceId by xdRequiredStringProp<XdExternalServiceUser>(unique = true)

    var homeUrl by xdStringProp<XdExternalServiceUser>()

    override val isService = true
}
