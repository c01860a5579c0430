/*
 * Stores a client certificate login module: the subject DN attribute that holds the user's email,
 * and the certificates trusted as issuers. A check at flush stops an enabled module from having no
 * trusted issuer. Each call to getAuthenticationHandler builds a new
 * ClientCertificateAuthenticationHandler from this entity and the shared DAO container.
 * Serialization of user details is refused in both directions.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.clientcert.dnq.dao.ClientCertificateAuthModuleException
import jetbrains.jetpass.auth.module.clientcert.dnq.ui.ClientCertificateAuthenticationHandler
import jetbrains.jetpass.auth.module.clientcert.dnq.ui.json.ClientCertificateAuthModuleJSON
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.CertificateCredentials
import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdUserCreationAuthModule
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.xdLink0_N
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.xdRequiredStringProp

class XdClientCertificateAuthModule(entity: Entity) : XdUserCreationAuthModule(entity) {
    /**
     * Required and unique, so no two modules can hold the same value; new modules start with
     * EMAIL_RDN_DEFAULT.
     */
    var emailRdn by xdRequiredStringProp(unique = true)
    /**
     * Deleting a linked certificate clears the link rather than blocking the delete.
     */
    val trustedIssuers by xdLink0_N(XdCertificate, onDelete = OnDeletePolicy.CLEAR)
    override val type = "Client Certificate authentication"
    override fun getCredentialsType() = CertificateCredentials::class.java

    companion object : XdUUIDObjectNaturalEntityType<XdClientCertificateAuthModule>() {
        fun new(name: String?) = super.new {
            init(name)
            emailRdn = EMAIL_RDN_DEFAULT
        }
    }

    /**
     * The check runs at flush, so a module can be enabled and given issuers in the same
     * transaction; disabled modules may have none.
     */
    override fun beforeFlush() {
        super.beforeFlush()
        // an enabled module must have at least one trusted issuer
        if (!disabled && trustedIssuers.isEmpty) throw ClientCertificateAuthModuleException.trustedIssuersRequired()
    }

    override fun getAuthenticationHandler(): ClientCertificateAuthenticationHandler {
        // A new handler is made on every call; daoContainer is the file-level value obtained
        // through SpringUtils.bean().
        return ClientCertificateAuthenticationHandler(this, daoContainer)
    }

    override fun deserialize(jsonUserDetails: String?): UserDetails? {
        throw UnsupportedOperationException("Deserialization of client certificate user details is not supported")
    }

    override fun serialize(userDetails: UserDetails): String? {
        throw UnsupportedOperationException("Serialization of client certificate user details is not supported")
    }

    override fun getAuthModuleDescriptor(authUrl: AuthUrl): ClientCertificateAuthModuleJSON {
        // Only the name goes into the descriptor; emailRdn and the trusted issuers are left out.
        val json = ClientCertificateAuthModuleJSON()
        json.name = name
        return json
    }
}
