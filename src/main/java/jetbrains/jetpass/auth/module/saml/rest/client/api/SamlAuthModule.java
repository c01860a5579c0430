/*
 * Declares the read-only view of a SAML authentication module's settings that both the mutable
 * bean and the JAXB-bound transfer class implement, each returning its stored field unchanged.
 */
package jetbrains.jetpass.auth.module.saml.rest.client.api;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.ssl.SecuredProvider;
import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule;

public interface SamlAuthModule extends ExternalAuthModule, SecuredProvider {
    String getSpEntityId();

    String getAscUrl();

    String getSpMetadataUrl();

    String getIdpEntityId();

    String getCertificateFingerprint();

    String getCertificateFingerprintAlgorithm();

    User getContactUser();

    String getLoginAttributeName();

    String getFirstNameAttributeName();

    String getLastNameAttributeName();

    String getFullNameAttributeName();

    String getEmailAttributeName();

    /**
     * Boxed, so callers must allow for null when the flag was never set.
     */
    Boolean isEmailVerified();

    String getIconUrl();
}
