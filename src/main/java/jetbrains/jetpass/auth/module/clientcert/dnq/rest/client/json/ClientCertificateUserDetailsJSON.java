/*
 * Carries client-certificate user details over REST: the common details fields inherited from
 * DetailsJSON plus the certificate's thumbprint, common name and disabled flag. JAXB binds the
 * fields directly, and the setters are marked transient to keep them out of that mapping. Jackson
 * picks the subtype from the "type" property and falls back to this class when that property is
 * missing. The copy constructor turns any other implementation into this form, and wrap copies
 * only when it has to. Equality and hashing go by id alone.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateUserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ClientCertificateUserDetailsJSON.class)
public class ClientCertificateUserDetailsJSON extends DetailsJSON implements ClientCertificateUserDetails {

  public ClientCertificateUserDetailsJSON() {
  }

  /**
   * Copies that field by field. Aliases, email, auth module and user are set only when non-null,
   * and the auth module and user become id-only references, so none of their other fields is
   * copied.
   */
  public ClientCertificateUserDetailsJSON(@NotNull ClientCertificateUserDetails that) {
    super();
    setId(that.getId());
    // A null alias list leaves aliases unset, while an empty one becomes an empty list.
    if (that.getAliases() != null) {
      final List<AliasJSON> aliases = new ArrayList<AliasJSON>();
      for (Alias alias : that.getAliases()) {
        aliases.add(new AliasJSON(alias));
      }
      setAliases(aliases);
    }
    if (that.getEmail() != null) {
      setEmail(new EmailJSON(that.getEmail()));
    }
    if (that.getAuthModule() != null) {
      final AuthmoduleJSON authModule = new AuthmoduleJSON();
      authModule.setId(that.getAuthModule().getId());
      setAuthModule(authModule);
    }
    setAuthModuleName(that.getAuthModuleName());
    if (that.getUser() != null) {
      final UserJSON user = new UserJSON();
      user.setId(that.getUser().getId());
      setUser(user);
    }
    setLastAccessTime(that.getLastAccessTime());
    setLastAccessAddress(that.getLastAccessAddress());
    setLastAccessUserAgent(that.getLastAccessUserAgent());
    setThumbprint(that.getThumbprint());
    setCommonName(that.getCommonName());
    setDisabled(that.isDisabled());
  }

  /**
   * With field access, these annotations, not the getters, give the XML element names.
   */
  @XmlElement(name = "thumbprint")
  private String thumbprint;
  @XmlElement(name = "commonName")
  private String commonName;
  @XmlElement(name = "disabled")
  private Boolean disabled;

  @Override
  @Nullable
  public String getThumbprint() {
    return thumbprint;
  }

  @Override
  @Nullable
  public String getCommonName() {
    return commonName;
  }

  @Override
  @Nullable
  public Boolean isDisabled() {
    return disabled;
  }

  @XmlTransient
  public void setThumbprint(@Nullable String thumbprint) {
    this.thumbprint = thumbprint;
  }

  @XmlTransient
  public void setCommonName(@Nullable String commonName) {
    this.commonName = commonName;
  }

  @XmlTransient
  public void setDisabled(@Nullable Boolean disabled) {
    this.disabled = disabled;
  }

  /**
   * Equal to any ClientCertificateUserDetails with the same non-null id, JSON or not; an object
   * without an id equals only itself.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ClientCertificateUserDetails)) {
      return false;
    }
    ClientCertificateUserDetails that = (ClientCertificateUserDetails) o;
    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }
    return false;
  }

  /**
   * Keeps to equals: an object without an id gets its identity hash, otherwise 0 * 31 + the id's
   * hash, which is just the id's hash.
   */
  @Override
  public int hashCode() {
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    result = result * 31 + getId().hashCode();
    return result;
  }

  /**
   * Returns that unchanged when it is already this type, so later changes to the result show in
   * that; any other implementation is copied.
   */
  @NotNull
  public static ClientCertificateUserDetailsJSON wrap(@NotNull ClientCertificateUserDetails that) {
    if (that instanceof ClientCertificateUserDetailsJSON) {
      return (ClientCertificateUserDetailsJSON) that;
    }
    return new ClientCertificateUserDetailsJSON(that);
  }
}
