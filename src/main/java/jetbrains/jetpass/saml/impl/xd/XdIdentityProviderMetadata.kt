/*
 * Declares the stored metadata for a SAML 2.0 identity provider under the entity type name
 * JPIdentitiyProviderMetadata. Its companion defines a singleton with default values, and
 * initEntityType reads that singleton so it exists as soon as the type is initialized.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.saml.response.SupportedNameIdType
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.xdSingleton
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.simple.uri

class XdIdentityProviderMetadata(entity: Entity) : XdUUIDObject(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdIdentityProviderMetadata>("JPIdentitiyProviderMetadata") {
        /**
         * Defaults set both required properties, samlEntityID and nameIdType, the latter to the
         * email name-ID URI.
         */
        val instance by xdSingleton {
            initUUID()
            name = "Example SAML IdP"
            samlEntityID = "idp.example/sso"
            nameIdType = SupportedNameIdType.EMAIL.uri
        }

        override fun initEntityType() {
            instance
        }
    }

    var name: String? by xdStringProp()
    var samlEntityID: String by xdRequiredStringProp(dbName = "entityId")
    var nameIdType: String by xdRequiredStringProp(trimmed = true) { uri() }
    /**
     * Deleting the linked key store is refused; the lambda gives the label naming this referrer.
     */
    var key: XdKeyStore? by xdLink0_1(XdKeyStore, onTargetDelete = OnDeletePolicy.FAIL_PER_TYPE { _, _ -> "SAML 2.0 identity provider" })

    override val presentation: String get() = "SAML 2.0 IdP Metadata"

}
