/*
 * Persistent record of a SAML service provider: its unique name and entity ID, a trimmed and
 * URL-checked assertion consumer URL, a logout-response flag, and the attribute names for login,
 * full name, email and groups.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.simple.url
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdServiceProviderMetadata(entity: Entity) : XdUUIDObject(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdServiceProviderMetadata>("JPServiceProviderMetadata") {

        /**
         * Both init calls run inside the creation block, so every record made here starts with a
         * UUID and all four attribute names filled.
         */
        fun new(): XdServiceProviderMetadata {
            return new {
                initUUID()
                initAttributeNames()
            }
        }
    }

    var name by xdRequiredStringProp(unique = true)

    /**
     * Stored under the database name "entityId"; being unique, no two providers can share one.
     */
    var samlEntityID by xdRequiredStringProp(unique = true, dbName = "entityId")

    var description by xdStringProp()

    var assertionConsumerUrl by xdRequiredStringProp(trimmed = true) {
        url()
    }

    var logoutResponseSupported by xdBooleanProp()

    var loginAttributeName by xdStringProp()

    var fullNameAttributeName by xdStringProp()

    var emailAttributeName by xdStringProp()

    var groupsAttributeName by xdStringProp()

    override val presentation: String get() {
        return name
    }

    /**
     * Overwrites all four names, so calling it on an existing record discards any custom values.
     */
    fun initAttributeNames() {
        loginAttributeName = "uid"
        fullNameAttributeName = "displayName"
        emailAttributeName = "mail"
        groupsAttributeName = "member-of"
    }
}
