/*
 * Converts client certificate user details between their REST API form and their stored XD
 * entities, as a Spring component under the user details serializer contract. createEntity and
 * updateEntity write API values into entities, wrapEntity wraps an entity back into an API-side
 * object, and resolveUserDetails finds stored details by auth module and thumbprint. The two
 * version methods hide these details unless the client-certificate API version was requested.
 * daoContainer is injected after construction, so reading it before Spring wiring finishes throws.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.dao

import jetbrains.jetpass.api.APIVersion
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateAuthModule
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateUserDetails
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateAuthModule
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateUserDetails
import jetbrains.jetpass.core.lang.strippedName
import jetbrains.jetpass.dao.api.EmptyFieldException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.dao.dnq.api.isApiRequested
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

import kotlin.reflect.KClass

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.setIfDefined
import kotlinx.dnq.setIfNotNull

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ClientCertificateUserDetailsSerializer :
        UserDetailsSerializer<ClientCertificateUserDetails, XdClientCertificateUserDetails> {

    @Autowired
    @Qualifier("daoContainer")
    lateinit var daoContainer: JetPassDAOContainer

    override val entityType: XdClientCertificateUserDetails.Companion = XdClientCertificateUserDetails
    override val apiType: KClass<ClientCertificateUserDetails> = ClientCertificateUserDetails::class

    override fun createEntity(item: ClientCertificateUserDetails, setting: XdAuthModule?, user: XdUser): XdClientCertificateUserDetails {
        // A thumbprint is required to create details; if it is null, the exception names the API
        // type and the thumbprint property.
        val thumbprint = item.thumbprint ?: throw EmptyFieldException(
            ClientCertificateUserDetails::class.simpleName,
            ClientCertificateUserDetails::getThumbprint.strippedName
        )
        // A null setting and an auth module of some other kind both end here with the same
        // not-found error.
        val authSettingEntity = setting as? XdClientCertificateAuthModule ?: throw ItemNotFoundException("Auth provider is not found")

        return XdClientCertificateUserDetails.new(
            thumbprint = thumbprint,
            emailContact = item.email,
            authModule = authSettingEntity
        )
    }

    override fun updateEntity(xd: XdClientCertificateUserDetails, item: ClientCertificateUserDetails) {
        // A null thumbprint in the item keeps the stored one, so an update never clears it.
        xd.setIfNotNull(XdClientCertificateUserDetails::thumbprint, item.thumbprint)
        xd.setIfDefined(XdClientCertificateUserDetails::disabled, item.isDisabled)
        // Email is applied only when the item carries one; a null email leaves any existing
        // contact as it is.
        item.email?.let { xd.createOrUpdateEmailContact(it.email, it.isVerified) }
    }

    override fun wrapEntity(xd: XdClientCertificateUserDetails): JetPassClientCertificateUserDetails {
        return JetPassClientCertificateUserDetails(xd, daoContainer)
    }

    override fun resolveUserDetails(item: ClientCertificateUserDetails): ClientCertificateUserDetails? {
        // The checks run in order: a missing module id or an unknown module uuid throws, and only
        // after that does a blank thumbprint return null instead of throwing.
        return legacyTransactional {
            val moduleId = item.authModule?.id ?: throw ItemNotFoundException("Auth provider is not found")
            val authModule = XdClientCertificateAuthModule.filter { it.uuid eq moduleId }.firstOrNull() ?: throw ItemNotFoundException(ClientCertificateAuthModule::class.simpleName, moduleId)
            val thumbprint = item.thumbprint
            if (thumbprint.isNullOrBlank()) return@legacyTransactional null


            // Both module and thumbprint must match, so the same thumbprint under a different
            // module is not found; if several match, the first is taken.
            val xdUserDetails = XdClientCertificateUserDetails.filter { userDetails ->
                (userDetails.authSetting eq authModule) and (userDetails.thumbprint eq thumbprint)
            }.firstOrNull()?.let { it.toItem() }

            xdUserDetails
        }
    }

    override fun filterAPIVersionCompatibleUserDetails(source: XdQuery<out XdBaseUserDetails>): XdQuery<XdBaseUserDetails> {
        return if (isApiRequested(APIVersion.CLIENT_CERTIFICATE_USER_DETAILS)) {
            // The query is returned as it is, so no other query is built.
            source
        } else {
            // With the version not requested, every client certificate entry is removed from the
            // query.
            source.exclude(XdClientCertificateUserDetails.all())
        }
    }

    /**
     * The given details are not inspected; the answer depends only on the requested API version.
     */
    override fun isAPIVersionCompatibleUserDetails(userDetails: XdBaseUserDetails): Boolean {
        return isApiRequested(APIVersion.CLIENT_CERTIFICATE_USER_DETAILS)
    }
}
