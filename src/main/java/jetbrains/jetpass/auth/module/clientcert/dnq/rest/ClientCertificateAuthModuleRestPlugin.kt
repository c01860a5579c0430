/*
 * Serves a REST "test" operation for client-certificate auth modules. invoke matches the operation
 * name and hands the request to test. test checks that the module is enabled and reads the
 * request's certificate chain. It collects user details from the first certificate, then validates
 * the whole chain against the stored module inside a transaction. A chain that fails validation is
 * returned in the result, but a disabled module, a missing certificate or a module that can't be
 * resolved still throws.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.rest

import com.fasterxml.jackson.databind.JsonNode
import java.util.Locale
import javax.servlet.http.HttpServletRequest
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateAuthModule
import jetbrains.jetpass.auth.module.clientcert.dnq.validateX509Chain
import jetbrains.jetpass.auth.module.clientcert.dnq.ui.ClientCertificateAuthenticationException
import jetbrains.jetpass.auth.module.clientcert.dnq.ui.ClientCertificateAuthenticationHandler
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateAuthModule
import jetbrains.jetpass.auth.module.dnq.authentication.certificate.X509ClientCertificate
import jetbrains.jetpass.auth.module.dnq.rest.AuthModuleRestPlugin
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.rest.common.certificates.ClientCertificateInvalidRequestException
import jetbrains.jetpass.rest.common.certificates.extractClientCertificates
import jetbrains.jetpass.rest.common.toJSON
import org.springframework.stereotype.Component

@Component
class ClientCertificateAuthModuleRestPlugin(
    val daoContainer: JetPassDAOContainer
) : AuthModuleRestPlugin<ClientCertificateAuthModule>() {

    private fun test(authModule: ClientCertificateAuthModule, request: HttpServletRequest): ClientCertificateTestResult = daoAction {
        // Comparing with true means a null isDisabled is treated as enabled.
        if (authModule.isDisabled == true) {
            throw ClientCertificateInvalidRequestException.authDisabled()
        }

        val certificateChain = request.extractClientCertificates()
        // The first entry of the chain is taken as the client's own certificate, so an empty chain
        // fails here with certificateMissing.
        val certificate = certificateChain.firstOrNull() ?: throw ClientCertificateAuthenticationException.certificateMissing()

        // Details are collected before chain validation, so the result carries them even when
        // validation fails.
        val userDetails = ClientCertificateAuthenticationHandler.collectDetails(X509ClientCertificate(certificate), authModule.emailRdn)

        legacyTransactional {
            // If the resolved module is not the client-certificate type, the safe cast yields null
            // and this is reported like a missing item.
            val xdModule = daoContainer.authModuleDAO.resolve(authModule, true) as? XdClientCertificateAuthModule
                ?: throw ItemNotFoundException(ClientCertificateAuthModule::class.java.simpleName, authModule.id)

            try {
                xdModule.validateX509Chain(certificateChain)
                ClientCertificateTestResult(userDetails, null)
            } catch (ex: ClientCertificateAuthenticationException) {
                ClientCertificateTestResult(userDetails, ex.toJSON())
            }
        }
    }

    override fun invoke(request: HttpServletRequest, authModule: ClientCertificateAuthModule, operation: String, parameter: JsonNode?): Any? {
        // Matching is case-insensitive, so "Test" or "TEST" both select test, and every other name
        // goes to throwOperationNotFound.
        return when (operation.toLowerCase(Locale.getDefault())) {
            "test" -> test(authModule, request)
            else -> throwOperationNotFound(operation)
        }
    }
}
