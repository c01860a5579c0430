package jetbrains.youtrack.imports.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.persistent.UserDataFactory
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.persistent.XdUserData
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

/**
 * User, imported using external issues tracker import/integration.
 */
@ApiClass
open class XdImportedUserData(entity: Entity) : XdUserData(entity) {
    companion object :
        XdNaturalEntityType<XdImportedUserData>("ImportedUserData", LegacyStoreContainer) {

        /**
         * Create new instance of [XdImportedUserData]
         *
         * @param login login of new user
         * @param externalId id of user on external issues tracker
         */
        fun new(login: String, externalId: String): XdImportedUserData {
            // The new user is bound to the integration current at creation, which findByExternalId
            // later uses as its default lookup key.
            return super.new {
                this.login = login
                this.id = externalId
                this.integration = getCurrentIntegration()
            }
        }

        /**
         * Find [XdImportedUserData] using external id
         *
         * @param externalId id of user on external issues tracker
         * @param pluginUsage [XdPluginUsage] that is responsible for import/integration
         *
         * @return found [XdImportedUserData] instance or null
         */
        @ApiMethod(scopes = [ApiScope.PLUGIN])
        fun findByExternalId(
            externalId: String,
            pluginUsage: XdPluginUsage = getCurrentIntegration()
        ): XdImportedUserData? {
            // Both filters apply, so the same external id may exist once per integration without
            // clashing; with duplicates inside one integration, an arbitrary match is returned.
            return XdImportedUserData
                .filter { it.id eq externalId }
                .filter { it.integration eq pluginUsage }
                .firstOrNull()
        }

        /**
         * Create [UserDataFactory] for external issues management system of the current integration
         *
         * @param login login of user to import
         * @param externalId id of user to import in external issues tracker
         *
         * @return [UserDataFactory] for [externalId]
         */
        @ApiMethod(scopes = [ApiScope.PLUGIN])
        fun createFactory(login: String, externalId: String): UserDataFactory {

            // The scope name comes from the integration current at call time, so the factory
            // choice depends on which integration is running.
            val pluginScopeName = getCurrentIntegration()
                .getParameter("clientScriptFullName")

            // Only a client script whose full name contains "jira", in any letter case, gets the
            // Jira-specific factory; a missing parameter or any other name falls back to
            // UserDataFactory.DUMB_INSTANCE.
            return when {
                pluginScopeName?.contains("jira", false) == true ->
                    JiraImportedUserDataFactory(login, externalId)
                else -> UserDataFactory.DUMB_INSTANCE
            }
        }
    }

    /**
     * Exposed to plugins as "externalId" with read and write access, even though the Kotlin
     * property is named id.
     */
    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.PLUGIN, access = Access.RW)], name = "externalId")
    var id by xdStringProp()

    /**
     * Deleting the linked plugin usage clears this link but keeps the user, so findByExternalId no
     * longer finds it under that integration.
     */
    var integration by xdLink0_1<XdImportedUserData, XdPluginUsage>(
        XdPluginUsage, onTargetDelete = OnDeletePolicy.CLEAR
    )
}
