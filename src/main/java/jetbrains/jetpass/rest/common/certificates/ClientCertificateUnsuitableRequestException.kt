/*
 * Creates data-access failures for requests that cannot carry a client certificate. The private
 * constructor leaves only the companion factories, and each one joins a code constant and message
 * with its string pairs as the map.
 */
package jetbrains.jetpass.rest.common.certificates

import jetbrains.jetpass.dao.api.DataAccessException

class ClientCertificateUnsuitableRequestException private constructor(
        code: String,
        message: String,
        cause: Throwable?,
        vararg params: Pair<String, String>
) : DataAccessException(
        code,
        message,
        cause,
        mapOf(*params)
) {
    companion object {
        const val EMPTY_HEADER = "hub-client-cert-empty-header"
        const val NOT_HTTPS = "hub-client-cert-not-https"

        fun emptyHeader(headerName: String) = ClientCertificateUnsuitableRequestException(
                EMPTY_HEADER,
                "Certificate header [$headerName] is empty",
                null,
                "headerName" to headerName)

        /**
         * Takes no header name, so the parameter map stays empty.
         */
        fun notHttps() = ClientCertificateUnsuitableRequestException(
                NOT_HTTPS,
                "The connection to Hub is not secure",
                null
        )
    }
}
