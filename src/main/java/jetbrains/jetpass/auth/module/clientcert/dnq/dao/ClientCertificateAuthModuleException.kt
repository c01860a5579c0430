package jetbrains.jetpass.auth.module.clientcert.dnq.dao

import jetbrains.jetpass.dao.api.DataWriteException

/**
 * A client certificate auth module that can't be stored as asked.
 */
class ClientCertificateAuthModuleException(code: String, message: String) : DataWriteException(code, message) {

    companion object {
        /** Only one client certificate auth module may exist. */
        fun cantCreateAlreadyExists(existingName: String) = ClientCertificateAuthModuleException(
            "client-certificate-auth-module-exists",
            "Cannot create a client certificate auth module: module \"$existingName\" already exists"
        )

        /** An enabled module must trust at least one issuer. */
        fun trustedIssuersRequired() = ClientCertificateAuthModuleException(
            "client-certificate-trusted-issuers-required",
            "An enabled client certificate auth module needs at least one trusted issuer"
        )
    }
}
