/*
 * Each constant carries its SAML NameID format URN, which getUri returns.
 */
package jetbrains.jetpass.saml.response;

/**
 * SAML 2.0 NameID formats that the identity provider issues.
 */
public enum SupportedNameIdType {
    EMAIL("urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress"),
    UNSPECIFIED("urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");

    private final String uri;

    SupportedNameIdType(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
