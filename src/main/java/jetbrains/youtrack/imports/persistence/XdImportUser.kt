/*
 * Defines the singleton system user that imports act as, a super user whose full name comes from a
 * localized message. On first creation, initSingleton runs the super user setup, builds the login
 * from a fixed prefix plus a random number, sets the localized name and generates a password.
 */
package jetbrains.youtrack.imports.persistence

import java.util.Random
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.l10n.LocalizedUser
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.user.PasswordGenerator
import kotlinx.dnq.XdNaturalWrapper
import kotlinx.dnq.singleton.XdSingletonEntityType

/**
 * Singleton system user used by imports
 */

@ApiJsDocIgnore
class XdImportUser(entity: Entity) : XdSuperUser(entity), LocalizedUser {
    companion object : XdSingletonEntityType<XdImportUser>("ImportUser", LegacyStoreContainer), XdNaturalWrapper {
        private const val IMPORT_USER_LOGIN = "import_user_"

        override fun XdImportUser.initSingleton() {
            with(XdSuperUser) { doInit() }
            // The random suffix gives each installation's import user its own login.
            val id = Math.abs(Random().nextInt()).toString()
            login = IMPORT_USER_LOGIN + id
            localize()
            PasswordGenerator.generateFor(this)
        }

        /**
         * Lets the entity framework wrap stored entities of this type as XdImportUser.
         */
        override fun naturalWrap(entity: Entity) = XdImportUser(entity)
    }

    override val isSystem = true
    override fun localize() {
        // Sets the full name from the localizer, and is called again from initSingleton.
        fullName = jetbrains.youtrack.core.l10n.localizer.localizedMsg("ImportUser.YouTrack_importer")
    }

}
