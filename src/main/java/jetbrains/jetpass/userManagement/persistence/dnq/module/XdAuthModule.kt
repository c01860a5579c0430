package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.ui.json.AuthModuleJSON
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.query.size
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredStringProp

/**
 * A way to log in (the service's own passwords, a directory, an outside identity provider): the
 * modules are tried in the order of their ordinals, and new users of a module join its groups.
 */
abstract class XdAuthModule(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdAuthModule>("JPAuthSetting") {
        /**
         * Numbers the modules 0..n-1 in their present order; [module] keeps its ordinal and the others
         * move around it.
         */
        fun normalizeOrdinals(module: XdAuthModule) {
            val others = all().exclude(queryOf(module)).sortedBy(XdAuthModule::ordinal).toList().toMutableList()
            val position = module.ordinal.coerceIn(0, others.size)
            others.add(position, module)
            others.forEachIndexed { index, it -> it.ordinal = index }
        }
    }

    var name by xdRequiredStringProp(unique = true, trimmed = true)
    var ordinal by xdIntProp()
    var disabled by xdBooleanProp()
    val autoJoinGroups: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup, onTargetDelete = OnDeletePolicy.CLEAR)

    /** The number of accounts (user details) that log in through this module. */
    val accountsSize: Int
        get() = XdBaseUserDetails.query(XdBaseUserDetails::authSetting eq this).size()

    /** The address of the outside service that the module asks; none for the service's own logins. */
    open val url: String? get() = null

    /** The kind of the module, as the API names it. */
    abstract val type: String

    open val supportsTwoFactorAuthentication: Boolean = false

    open fun init(name: String?) {
        initUUID()
        name?.let { this.name = it }
        ordinal = all().size()
    }

    /** The kind of credentials the module checks. */
    abstract fun getCredentialsType(): Class<out Credentials>

    abstract fun getAuthenticationHandler(): AuthenticationHandler<*, *>

    /** An enabled module checks the credentials of its kind. */
    open fun isApplicable(credentials: Credentials): Boolean =
        !disabled && getCredentialsType().isInstance(credentials)

    /** What the login page shows for the module; null leaves it off the page. */
    abstract fun getAuthModuleDescriptor(authUrl: AuthUrl): AuthModuleJSON?

    abstract fun serialize(userDetails: UserDetails): String?

    abstract fun deserialize(jsonUserDetails: String?): UserDetails?
}
