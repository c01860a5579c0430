/*
 * Persistent user-lookup policy, stored as DefaultUserPolicy, that maps every unknown mail sender
 * to one fixed user.
 */
package jetbrains.youtrack.mailbox.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.getStatisticsService
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink1

class XdDefaultUserPolicy(entity: Entity) : XdFindUserPolicy(entity) {
    companion object : XdNaturalEntityType<XdDefaultUserPolicy>("DefaultUserPolicy", LegacyStoreContainer) {
        fun new(defaultUser: XdUser): XdDefaultUserPolicy {
            return super.new(XdDefaultUserPolicyCompanionNewClosure(defaultUser))
        }
    }

    /**
     * Required link to the single fallback user that is returned for unknown senders.
     */
    var user by xdLink1(XdUser)


    /**
     * Ignores both name and email. It counts the fallback in the notFoundAndUsedDefault statistics
     * bean, then returns the linked user with a null second element.
     */
    override fun resolveUnknownUser(name: String?, email: String): Pair<XdUser, String?> {
        getStatisticsService().incForInstance(ServiceLocator.getBean("notFoundAndUsedDefault") as StatisticsFeatureDescription)
        return Pair(user, null)
    }

}
