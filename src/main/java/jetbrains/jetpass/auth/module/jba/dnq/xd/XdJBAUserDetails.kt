/*
 * Stores JBA user details as a persistent entity type with a required login and an optional full
 * name, both trimmed, created through the companion's factory.
 */
package jetbrains.jetpass.auth.module.jba.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdJBAUserDetails(entity: Entity) : XdBaseUserDetails(entity) {
    var fullName by xdStringProp(trimmed = true)
    var login by xdRequiredStringProp(trimmed = true)

    companion object : XdUUIDObjectNaturalEntityType<XdJBAUserDetails>("JBAUserDetails") {
        // A separate JVM name keeps this overload's bytecode signature apart from other new
        // methods.
        @JvmName("new__2")
        fun new(login: String?, email: EmailContact?, fullName: String?, module: XdJBAAuthModule?) =
            new {
                init(module, email, true)
                // A null login leaves the required property unassigned rather than writing null
                // into it.
                login?.let { this.login = it }
                // Full name is optional and is assigned as given, null included.
                this.fullName = fullName
            }
    }
}
