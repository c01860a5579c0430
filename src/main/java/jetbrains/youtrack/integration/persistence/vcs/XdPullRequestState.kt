/*
 * Persistent enum of pull request states, open, merged or declined, exposed in the API.
 */
package jetbrains.youtrack.integration.persistence.vcs

import kotlinx.dnq.enumField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

@ApiClass
@ApiDoc("The state of a pull request.")
class XdPullRequestState(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdPullRequestState>("PullRequestState", LegacyStoreContainer) {
        /**
         * Empty init blocks give the entries no properties beyond their names.
         */
        val OPEN by enumField { }
        val MERGED by enumField { }
        val DECLINED by enumField { }
    }
}
