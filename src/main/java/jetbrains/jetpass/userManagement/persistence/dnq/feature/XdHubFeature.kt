package jetbrains.jetpass.userManagement.persistence.dnq.feature

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.feature.FeatureFlag
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredStringProp

/**
 * The stored state of a [FeatureFlag]: whether it is on and, for a scoped flag, the groups, teams
 * and users it is on for. A flag without a record has its default state.
 */
class XdHubFeature(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdHubFeature>() {
        fun find(flag: FeatureFlag): XdHubFeature? = query(XdHubFeature::key eq flag.key).firstOrNull()

        fun findOrCreate(flag: FeatureFlag): XdHubFeature = find(flag) ?: new {
            initUUID()
            key = flag.key
            enabled = flag.isEnabledByDefault
        }

        /**
         * Whether the flag with the key is on, without a principal: a scoped flag is then off.
         */
        fun isEnabled(key: String): Boolean = FeatureFlag.find(key)?.let { isEnabled(it, null) } ?: false

        fun isEnabled(flag: FeatureFlag, principal: XdAuthorityHolder?): Boolean {
            val xd = find(flag) ?: return flag.isEnabledByDefault && !flag.isScoped
            if (!xd.enabled) return false
            if (!flag.isScoped) return true
            if (principal == null) return false
            return xd.scopes.asSequence().any { scope ->
                scope == principal || principal is XdBaseUser && when (scope) {
                    is XdBaseUserGroup -> scope.transitiveUsers.contains(principal)
                    is XdProjectTeam -> scope.transitiveUsers.contains(principal)
                    else -> false
                }
            }
        }
    }

    var key by xdRequiredStringProp(unique = true)
    var enabled by xdBooleanProp()
    val scopes by xdLink0_N(XdAuthorityHolder, onTargetDelete = OnDeletePolicy.CLEAR)
}
