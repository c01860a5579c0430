/*
 * Token payload mapped under the accessToken root. It holds an id token, an access token, a token
 * type, a lifetime, a refresh token and a scope. The fields carry the binding through JAXB field
 * access, and each setter is @XmlTransient. Every getter is nullable, and a missing member simply
 * leaves its field null.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "accessToken")
@XmlAccessorType(XmlAccessType.FIELD)
public class AccessTokenJSON {
  @XmlElement(name = "id_token")
  private String id_token;

  @XmlElement(name = "access_token")
  private String access_token;

  @XmlElement(name = "token_type")
  private String token_type;

  /**
   * Integer rather than int, so a payload without expires_in keeps null instead of reading as 0.
   * Callers must null-check it before doing arithmetic.
   */
  @XmlElement(name = "expires_in")
  private Integer expires_in;

  @XmlElement(name = "refresh_token")
  private String refresh_token;

  /**
   * Kept as a single String exactly as received. It is not split into individual scope values
   * here.
   */
  @XmlElement(name = "scope")
  private String scope;

  @Nullable
  public String getId_token() {
    return id_token;
  }

  @Nullable
  public String getAccess_token() {
    return access_token;
  }

  @Nullable
  public String getToken_type() {
    return token_type;
  }

  @Nullable
  public Integer getExpires_in() {
    return expires_in;
  }

  @Nullable
  public String getRefresh_token() {
    return refresh_token;
  }

  @Nullable
  public String getScope() {
    return scope;
  }

  @XmlTransient
  public void setId_token(@Nullable String id_token) {
    this.id_token = id_token;
  }

  @XmlTransient
  public void setAccess_token(@Nullable String access_token) {
    this.access_token = access_token;
  }

  @XmlTransient
  public void setToken_type(@Nullable String token_type) {
    this.token_type = token_type;
  }

  @XmlTransient
  public void setExpires_in(@Nullable Integer expires_in) {
    this.expires_in = expires_in;
  }

  @XmlTransient
  public void setRefresh_token(@Nullable String refresh_token) {
    this.refresh_token = refresh_token;
  }

  @XmlTransient
  public void setScope(@Nullable String scope) {
    this.scope = scope;
  }
}
