/*
 * Credentials that carry a chain of X509ClientCertificate values together with the LoginContext
 * and hand both to CertificateCredentials.
 */
package jetbrains.jetpass.auth.module.dnq.authentication.certificate

import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.auth.module.dnq.authentication.CertificateCredentials

class X509CertificateCredentials(
    chain: List<X509ClientCertificate>,
    context: LoginContext
) : CertificateCredentials<X509ClientCertificate>(chain, context)
