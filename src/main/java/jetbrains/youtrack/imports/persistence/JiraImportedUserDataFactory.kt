/*
 * Creates XdJiraImportedUserData for a user from the login and external id it was built with.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.persistent.UserDataFactory

class JiraImportedUserDataFactory(val login: String, val externalId: String) : UserDataFactory {

    override fun createUserData(): XdJiraImportedUserData {
        return XdJiraImportedUserData.new(login, externalId)
    }
}
