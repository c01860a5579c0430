/*
 * Adds the "create new users" flag of an XdUserCreationAuthModule to the base auth-module wrapper,
 * which supplies every other property.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.api.authority.module.UserCreationAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdUserCreationAuthModule

open class JetPassUserCreationAuthModule<out XD : XdUserCreationAuthModule>(
    xd: XD,
    container: JetPassDAOContainer
) : JetPassBaseAuthModule<XD>(xd, container), UserCreationAuthModule {

    /**
     * Reads through transaction, not the legacyTransactional wrapper that the inherited getters
     * use.
     */
    override val isAllowedCreateNewUsers: Boolean
        get() = transaction { xd.createNewUsers }
}
