/*
 * A mutable bean for a client-certificate auth module that adds an email RDN, a new-user creation
 * flag and trusted issuer certificates to the inherited user-creation module fields.
 */
package jetbrains.jetpass.auth.module.clientcert.api;

import jetbrains.jetpass.api.ssl.Certificate;
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateAuthModule;
import jetbrains.jetpass.pojo.api.authority.UserCreationAuthModuleImpl;

public class ClientCertificateAuthModuleImpl extends UserCreationAuthModuleImpl implements ClientCertificateAuthModule {
    private String emailRdn;
    private Boolean allowedCreateNewUsers;
    /**
     * Stored as the Iterable passed in, not copied, so later changes to its source show through
     * getTrustedIssuers; it may be null.
     */
    private Iterable<Certificate> trustedIssuers;

    @Override
    public String getEmailRdn() {
        return emailRdn;
    }

    public void setEmailRdn(String emailRdn) {
        this.emailRdn = emailRdn;
    }

    /**
     * Overrides the inherited accessor pair so that it uses the field declared here.
     */
    @Override
    public Boolean isAllowedCreateNewUsers() {
        return allowedCreateNewUsers;
    }

    @Override
    public void setAllowedCreateNewUsers(Boolean allowedCreateNewUsers) {
        this.allowedCreateNewUsers = allowedCreateNewUsers;
    }

    @Override
    public Iterable<Certificate> getTrustedIssuers() {
        return trustedIssuers;
    }

    public void setTrustedIssuers(Iterable<Certificate> trustedIssuers) {
        this.trustedIssuers = trustedIssuers;
    }
}
