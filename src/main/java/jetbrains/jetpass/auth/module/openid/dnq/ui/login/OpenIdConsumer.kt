/*
 * Runs the relying-party side of an OpenID login: it finds and associates with the provider at a
 * module's URL, builds the redirect URL that asks for profile attributes, then checks the
 * provider's callback and turns the returned attributes into user details. The calls go in order
 * discover, buildRequest, verifyResponse, and the same DiscoveryInformation is passed to each.
 * Every OpenIdConsumer shares the file-level association stores and nonce verifier, so
 * associations and seen nonces are visible to all instances in the process. Timeouts are set per
 * instance.
 */
package jetbrains.jetpass.auth.module.openid.dnq.ui.login

import jetbrains.jetpass.auth.module.openid.api.user.details.OpenIDUserDetailsImpl
import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import org.openid4java.OpenIDException
import org.openid4java.consumer.ConsumerManager
import org.openid4java.consumer.InMemoryConsumerAssociationStore
import org.openid4java.consumer.InMemoryNonceVerifier
import org.openid4java.discovery.DiscoveryInformation
import org.openid4java.message.AuthSuccess
import org.openid4java.message.ParameterList
import org.openid4java.message.ax.AxMessage
import org.openid4java.message.ax.FetchRequest
import org.openid4java.message.ax.FetchResponse
import org.openid4java.message.sreg.SRegMessage
import org.openid4java.message.sreg.SRegResponse

/**
 * These stores live in memory only, so associations and nonces are lost when the process stops.
 */
private val associations = InMemoryConsumerAssociationStore()
/**
 * The nonce verifier lets verify reject a callback whose nonce it has already seen.
 */
private val nonceVerifier = InMemoryNonceVerifier(20)
private val privateAssociationStore = InMemoryConsumerAssociationStore()

class OpenIdConsumer(
        connectionTimeout: Int, readTimeout: Int
) {
    companion object {
        /**
         * Returns the first non-empty source in priority order. For example, fullName null,
         * firstName "Ann" and lastName "" give "Ann". If every name is empty, an email gives
         * EmailUtils.trimDomain(email). With nothing at all, the identifier itself is returned, so
         * the result is never null.
         */
        fun resolveFullName(identifier: String, email: String?, firstName: String?,
                            lastName: String?, fullName: String?
        ): String {
            return when {
                !fullName.isNullOrEmpty() -> fullName!!
                !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() -> "$firstName $lastName"
                !firstName.isNullOrEmpty() -> firstName!!
                !lastName.isNullOrEmpty() -> lastName!!
                !email.isNullOrEmpty() -> EmailUtils.trimDomain(email!!)
                else -> identifier
            }
        }

        /**
         * A null or empty schema returns null, so attributes the module has no schema for stay
         * unset. Otherwise it finds the alias the response assigned to that schema URI and returns
         * its first non-empty string value.
         */
        private fun FetchResponse.getValue(schema: String?): String? {
            if (schema.isNullOrEmpty()) {
                return null
            }
            return this.getAttributeValues(this.getAttributeAlias(schema))
                    .asSequence()
                    .filterIsInstance<String?>()
                    .filter { !it.isNullOrEmpty() }
                    .firstOrNull()
        }
    }

    // The three stores come from the file-level shared instances, while the timeouts come from
    // this consumer's constructor arguments.
    val manager = ConsumerManager().also {
        it.associations = associations
        it.nonceVerifier = nonceVerifier
        it.privateAssociationStore = privateAssociationStore
        it.setSocketTimeout(readTimeout)
        it.setConnectTimeout(connectionTimeout)
    }

    @Throws(OpenIDException::class)
    fun discover(module: XdOpenIDAuthModule): DiscoveryInformation {
        // associate picks an endpoint from the discovered list and sets up an association with it.
        // The DiscoveryInformation it returns is the one buildRequest and verifyResponse expect.
        val discoveries = manager.discover(module.url)
        return manager.associate(discoveries)
    }

    @Throws(OpenIDException::class)
    fun buildRequest(discovered: DiscoveryInformation, module: XdOpenIDAuthModule, returnURL: String): String {
        // returnURL is where the provider sends the user back, so its callback is what
        // verifyResponse later receives.
        val authRequest = manager.authenticate(discovered, returnURL)
        val request = FetchRequest.createFetchRequest()
        // Each attribute is requested only when its schema is set, and the true flag marks it as
        // required. verifyResponse looks values up by schema, not by these alias names.
        if (!module.emailSchema.isNullOrEmpty()) {
            request.addAttribute("Email", module.emailSchema, true)
        }
        if (!module.firstNameSchema.isNullOrEmpty()) {
            request.addAttribute("FirstName", module.firstNameSchema, true)
        }
        if (!module.lastNameSchema.isNullOrEmpty()) {
            request.addAttribute("LastName", module.lastNameSchema, true)
        }
        if (!module.fullNameSchema.isNullOrEmpty()) {
            request.addAttribute("FullName", module.fullNameSchema, true)
        }
        if (!module.avatarSchema.isNullOrEmpty()) {
            request.addAttribute("Avatar", module.avatarSchema, true)
        }

        authRequest.addExtension(request)
        // The true argument asks for the request as a GET redirect URL with the parameters in the
        // query string.
        return authRequest.getDestinationUrl(true)
    }

    @Throws(OpenIDAuthenticationException::class)
    fun verifyResponse(
            discovered: DiscoveryInformation,
            module: XdOpenIDAuthModule,
            receivingURL: String,
            parameterMap: MutableMap<String, Array<String>>,
            container: JetPassDAOContainer
    ): OpenIDUserDetails {

        val openidResp = ParameterList(parameterMap)
        // Any failure during verification, including a bad signature or a replayed nonce, is
        // rethrown as authFailed.
        val verified = try {
            manager.verify(receivingURL, openidResp, discovered)
        } catch (e: Exception) {
            throw OpenIDAuthenticationException.authFailed(e)
        }
        // A response that is not an AuthSuccess, such as a cancel, is reported as authDenied.
        val authSuccess = verified.authResponse as? AuthSuccess ?: throw OpenIDAuthenticationException.authDenied()
        // A missing verifiedId means the verify step did not accept the assertion.
        val id = (verified.verifiedId ?: throw OpenIDAuthenticationException.responseUnverified()).identifier

        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var fullName: String? = null
        var avatar: String? = null

        if (authSuccess.hasExtension(AxMessage.OPENID_NS_AX)) {
            try {
                val ext = authSuccess.getExtension(AxMessage.OPENID_NS_AX)
                if (ext is FetchResponse) {
                    email = ext.getValue(module.emailSchema)
                    firstName = ext.getValue(module.firstNameSchema)
                    lastName = ext.getValue(module.lastNameSchema)
                    fullName = ext.getValue(module.fullNameSchema)
                    avatar = ext.getValue(module.avatarSchema)
                }
            } catch (e: OpenIDException) {
                throw OpenIDAuthenticationException.cantGetUser(e)
            }
        }
        // This block runs after the AX block and reassigns all five variables. When both
        // extensions are present, the SReg values replace the AX ones.
        if (authSuccess.hasExtension(SRegMessage.OPENID_NS_SREG)) {
            try {
                val ext = authSuccess.getExtension(SRegMessage.OPENID_NS_SREG)
                if (ext is SRegResponse) {
                    email = ext.getAttributeValue("Email")
                    firstName = ext.getAttributeValue("FirstName")
                    lastName = ext.getAttributeValue("LastName")
                    fullName = ext.getAttributeValue("FullName")
                    avatar = ext.getAttributeValue("Avatar")
                }
            } catch (e: OpenIDException) {
                throw OpenIDAuthenticationException.cantGetUser(e)
            }
        }
        return OpenIDUserDetailsImpl().also {
            it.setAuthModule(container.jetPassAuthModuleDAO.wrapEntity(module))
            it.identifier = id
            // An email contact is attached only when some extension supplied an email. Its
            // verified flag comes from the module, not from the provider.
            if (email != null) {
                it.setEmail(EmailContactImpl(email, module.isEmailVerified))
            }
            it.fullName = resolveFullName(id, email, firstName, lastName, fullName)
            it.avatar = avatar
        }
    }
}
