/*
 * The Jackson-serializable form of a client-certificate auth module, either built empty for
 * deserialization or copied from any ClientCertificateAuthModule. The copy constructor reduces
 * trusted issuers to CertificateJSON references that carry only ids. Equality and hashing depend
 * on the id alone when one is set, and on object identity otherwise.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import jetbrains.jetpass.api.ssl.Certificate;
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateAuthModule;
import jetbrains.jetpass.rest.dto.CertificateJSON;
import jetbrains.jetpass.rest.dto.UserCreationAuthModuleJSON;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Jackson writes the subtype name into a "type" property and uses this class on read when that
 * property is missing.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = ClientCertificateAuthModuleJSON.class)
public class ClientCertificateAuthModuleJSON extends UserCreationAuthModuleJSON implements ClientCertificateAuthModule {
    private String emailRdn;
    private List<CertificateJSON> trustedIssuers;

    public ClientCertificateAuthModuleJSON() {
    }

    public ClientCertificateAuthModuleJSON(@NotNull final ClientCertificateAuthModule that) {
        super(that);
        setEmailRdn(that.getEmailRdn());
        setAllowedCreateNewUsers(that.isAllowedCreateNewUsers());
        // Null issuers leave the field null rather than empty. Each issuer becomes a new
        // CertificateJSON that holds only its id, so other certificate fields are dropped.
        if (that.getTrustedIssuers() != null) {
            List<CertificateJSON> references = new ArrayList<>();
            for (Certificate item : that.getTrustedIssuers()) {
                CertificateJSON ref = new CertificateJSON();
                ref.setId(item.getId());
                references.add(ref);
            }
            setTrustedIssuers(references);
        }
    }

    @Override
    public String getEmailRdn() {
        return emailRdn;
    }

    public void setEmailRdn(String emailRdn) {
        this.emailRdn = emailRdn;
    }

    @Override
    public Iterable<CertificateJSON> getTrustedIssuers() {
        return trustedIssuers;
    }

    public void setTrustedIssuers(@Nullable final Iterable<CertificateJSON> trustedIssuers) {
        this.trustedIssuers = JsonUtils.iterableToList(trustedIssuers);
    }

    @Override
    public int hashCode() {
        // With no id, equals matches only the same object, so identity hashing keeps hashCode
        // consistent with it.
        if (getId() == null) {
            return System.identityHashCode(this);
        }
        int result = 0;
        // Because 31 * 0 adds nothing, the result is just the id's hash.
        result = 31 * result + getId().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Accepts any ClientCertificateAuthModule, not only this class, so a JSON copy equals its
        // source when their ids match.
        if (!(o instanceof ClientCertificateAuthModule)) {
            return false;
        }
        final ClientCertificateAuthModule that = (ClientCertificateAuthModule) o;
        if (getId() != null && getId().equals(that.getId())) {
            return true;
        }
        return false;
    }
}
