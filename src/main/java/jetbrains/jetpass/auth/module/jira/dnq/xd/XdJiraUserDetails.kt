/*
 * Stores one Jira user as a persistent "JiraUserDetails" entity. It adds a required, trimmed login
 * and an optional full name to the base user details.
 */
package jetbrains.jetpass.auth.module.jira.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdJiraUserDetails(entity: Entity) : XdBaseUserDetails(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdJiraUserDetails>("JiraUserDetails") {
        /**
         * Runs init with the module, the email and true before the login is set.
         */
        fun new(login: String?, email: EmailContact?, authModule: XdJiraAuthModule?): XdJiraUserDetails = new {
            init(authModule, email, true)
            // A null login leaves the login property untouched.
            if (login != null) {
                this.login = login
            }
        }
    }

    var login by xdRequiredStringProp(trimmed = true)

    var fullName by xdStringProp(true)
}
