/*
 * Creates authentication failures for client-certificate requests. The constructor is private, so
 * the companion factories are the only way to build one. Each factory pairs one of the code
 * constants with a fixed message and an optional cause. It turns its string pairs into the
 * parameter map passed to AuthenticationException.
 */
package jetbrains.jetpass.rest.common.certificates

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

class ClientCertificateInvalidRequestException private constructor(
        code: String,
        message: String,
        cause: Throwable?,
        vararg params: Pair<String, String>
) : AuthenticationException(
        code,
        message,
        cause,
        mapOf(*params)
) {
    companion object {
        const val AMBIGUOUS_HEADER = "hub-client-cert-ambiguous-header"
        const val INVALID_CERT = "hub-client-cert-invalid"
        const val AUTH_DISABLED = "hub-client-cert-auth-disabled"

        fun ambiguousHeader(headerName: String, headerValue: String): ClientCertificateInvalidRequestException {
            return ClientCertificateInvalidRequestException(
                    AMBIGUOUS_HEADER,
                    "Header [$headerName] is expected  to have a single value but contains multiple values",
                    null,
                    "headerName" to headerName,
                    "headerValue" to headerValue)
        }

        /**
         * Used when a header value cannot be read as a certificate. The original cause is kept,
         * and its message also goes into the parameters; a null message becomes an empty string so
         * the map holds only non-null strings.
         */
        fun invalidCertificate(
                headerName: String,
                headerValue: String,
                cause: Throwable) = ClientCertificateInvalidRequestException(
                INVALID_CERT,
                "The value in the [$headerName] header is not recognized as a client certificate",
                cause,
                "headerName" to headerName,
                "headerValue" to headerValue,
                "cause" to cause.message.orEmpty()
        )

        /**
         * Passes no pairs, so the parameter map is empty.
         */
        fun authDisabled() = ClientCertificateInvalidRequestException(
                AUTH_DISABLED,
                "Client certificate authentication is disabled",
                null
        )
    }
}
