/*
 * The contract for a client-certificate auth module: an email RDN setting and the trusted issuer
 * certificates, on top of the user-creation settings.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api;

import jetbrains.jetpass.api.authority.module.UserCreationAuthModule;
import jetbrains.jetpass.api.ssl.Certificate;

public interface ClientCertificateAuthModule extends UserCreationAuthModule {
    String getEmailRdn();

    Iterable<? extends Certificate> getTrustedIssuers();

}
