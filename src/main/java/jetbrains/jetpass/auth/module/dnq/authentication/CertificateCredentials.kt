/*
 * Wraps a client certificate chain and its login context as credentials. The first element is
 * treated as the leaf certificate and the rest as intermediates, so an empty chain has no
 * certificate.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.auth.module.dnq.authentication.certificate.ClientCertificate

open class CertificateCredentials<T : ClientCertificate>(val chain: List<T>, override val context: LoginContext) :
    Credentials {

    override fun toString(): String {
        // Uses the runtime class name and joins subject DNs with arrows, e.g. "Sub[A -> B]", while
        // an empty chain prints "[empty chain]".
        return if (chain.isNotEmpty()) chain.joinToString(
            separator = " -> ",
            prefix = "${this.javaClass.simpleName}[",
            postfix = "]"
        ) { it.subjectDN } else "[empty chain]"
    }

    val certificate: T? get() = chain.firstOrNull()
    val intermediates: List<T> get() = chain.drop(1)
}
