/*
 * User details taken from a client certificate: thumbprint, common name and disabled flag.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api;

import jetbrains.jetpass.api.authority.details.UserDetails;

public interface ClientCertificateUserDetails extends UserDetails {
    String getThumbprint();

    String getCommonName();

    Boolean isDisabled();
}
