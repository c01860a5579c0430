package jetbrains.jetpass.auth.module.clientcert.dnq.rest

import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateUserDetails
import jetbrains.jetpass.rest.dto.ErrorJSON

/**
 * Answer of the "test" operation: the details read from the certificate, and the validation
 * error of its chain, null when the chain is valid.
 */
class ClientCertificateTestResult(val userDetails: ClientCertificateUserDetails, val error: ErrorJSON?)
