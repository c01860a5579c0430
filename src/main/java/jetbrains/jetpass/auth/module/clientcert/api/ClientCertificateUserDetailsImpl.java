package jetbrains.jetpass.auth.module.clientcert.api;

import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateUserDetails;
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl;

/**
 * User details read from a client certificate: its thumbprint and common name. Each field stays
 * null until its setter is called.
 */
public class ClientCertificateUserDetailsImpl extends BaseUserDetailsImpl implements ClientCertificateUserDetails {
    private String thumbprint;
    private String commonName;
    private Boolean disabled;

    @Override
    public String getThumbprint() {
        return thumbprint;
    }

    public void setThumbprint(String thumbprint) {
        this.thumbprint = thumbprint;
    }

    @Override
    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    @Override
    public Boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }
}
