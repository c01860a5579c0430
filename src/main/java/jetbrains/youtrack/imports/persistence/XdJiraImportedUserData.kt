package jetbrains.youtrack.imports.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

/**
 * User, imported using Jira issues tracker import/integration.
 */
@ApiClass
class XdJiraImportedUserData(entity: Entity) : XdImportedUserData(entity) {

    companion object
        : XdNaturalEntityType<XdJiraImportedUserData>("JiraImportedUserData", LegacyStoreContainer) {

        /**
         * Create new instance of [XdJiraImportedUserData]
         *
         * @param login username of user in Jira
         * @param externalId id of user on Jira
         *
         * @return newly created instance of [XdJiraImportedUserData]
         */
        fun new(login: String, externalId: String): XdJiraImportedUserData {
            // Same steps as the base new, repeated here so the created entity has the Jira
            // subtype.
            return super.new {
                this.login = login
                this.id = externalId
                // Ties the Jira user to the current integration so that lookups scoped to that
                // integration can find it.
                this.integration = getCurrentIntegration()
            }
        }
    }

}
