/*
 * A stored from-policy that assigns incoming mail to one fixed user held in a required link.
 * resolveUser ignores the sender's name and email, counts a statistics event and returns that
 * user.
 */
package jetbrains.youtrack.mailbox.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink1

class XdPredefinedUserPolicy(entity: Entity) : XdFromPolicy(entity) {

    /**
     * xdLink1 declares a required single link, so the policy always points to exactly one user.
     */
    var user: XdUser by xdLink1(XdUser)

    override fun resolveUser(name: String?, email: String): Pair<XdUser, String?> {
        // Every message is attributed to the configured user; only the feature usage is counted
        statisticsService.incForInstance(ServiceLocator.getBean("predefinedReporter") as StatisticsFeatureDescription)
        // For this policy the second value of the pair is always null.
        return user to null
    }

    companion object : XdNaturalEntityType<XdPredefinedUserPolicy>("PredefinedUserPolicy", LegacyStoreContainer) {
        /**
         * Creates the entity through the companion's closure-taking new and passes defaultUser to
         * XdPredefinedUserPolicyCompanionNewClosure.
         */
        fun new(defaultUser: XdUser): XdPredefinedUserPolicy {
            return new(XdPredefinedUserPolicyCompanionNewClosure(defaultUser))
        }
    }
}
