/*
 * Serializable record of a user's approved scope for a client service, with an expiry time. The
 * copy constructor turns any ApprovedScope into this form. The client, every scope service and the
 * user each become new DTOs that carry only an id, so the payload holds references instead of
 * nested full objects. wrap skips the copy when the input already is this class.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.authority.auth.ApprovedScope;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "approvedScope")
@XmlAccessorType(XmlAccessType.FIELD)
public class ApprovedScopeJSON implements ApprovedScope {

  @XmlElement(name = "id")
  private String id;

  @XmlElement(name = "client")
  private ServiceJSON client;

  /**
   * Serialized as a list of ServiceJSON references, each holding only a service id when built by
   * the copy constructor.
   */
  @XmlElement(name = "scope")
  private List<ServiceJSON> scope;

  @XmlElement(name = "user")
  private UserJSON user;

  @XmlElement(name = "expiresOn")
  private Calendar expiresOn;

  public ApprovedScopeJSON() {}

  public ApprovedScopeJSON(@NotNull ApprovedScope that) {
    setId(that.getId());

    // Builds an id-only ServiceJSON for the client. A null client leaves the field null.
    if (that.getClient() != null) {
      ServiceJSON ref = new ServiceJSON();
      ref.setId(that.getClient().getId());
      setClient(ref);
    }

    // Each scope service becomes a new id-only ServiceJSON, and the original order is kept. For
    // example, three source services give a list of three references. A null scope leaves the
    // field null, while an empty scope gives an empty list.
    if (that.getScope() != null) {
      List<ServiceJSON> references = new ArrayList<ServiceJSON>();
      for (Service it : that.getScope()) {
        ServiceJSON ref = new ServiceJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setScope(references);
    }

    // The user is likewise reduced to a reference that holds only its id.
    if (that.getUser() != null) {
      UserJSON ref = new UserJSON();
      ref.setId(that.getUser().getId());
      setUser(ref);
    }

    // expiresOn keeps the source's Calendar instance, so later changes to it show here too.
    setExpiresOn(that.getExpiresOn());
  }

  @Override
  @Nullable
  public String getId() {
    return id;
  }

  @Override
  @Nullable
  public ServiceJSON getClient() {
    return client;
  }

  @Override
  @Nullable
  public Iterable<ServiceJSON> getScope() {
    return scope;
  }

  @Override
  @Nullable
  public UserJSON getUser() {
    return user;
  }

  @Override
  @Nullable
  public Calendar getExpiresOn() {
    return expiresOn;
  }

  @XmlTransient
  public void setId(@Nullable String id) {
    this.id = id;
  }

  @XmlTransient
  public void setClient(@Nullable ServiceJSON client) {
    this.client = client;
  }

  /**
   * Converted with JsonUtils.iterableToList because the bound field is a List while the interface
   * exposes an Iterable.
   */
  @XmlTransient
  public void setScope(@Nullable Iterable<ServiceJSON> scope) {
    this.scope = JsonUtils.iterableToList(scope);
  }

  @XmlTransient
  public void setUser(@Nullable UserJSON user) {
    this.user = user;
  }

  @XmlTransient
  public void setExpiresOn(@Nullable Calendar expiresOn) {
    this.expiresOn = expiresOn;
  }

  /**
   * Returns the argument itself when it is already an ApprovedScopeJSON. Otherwise it builds an
   * id-reference copy through the constructor.
   */
  @NotNull
  public static ApprovedScopeJSON wrap(@NotNull ApprovedScope that) {
    if (that instanceof ApprovedScopeJSON) {
      return (ApprovedScopeJSON) that;
    }
    return new ApprovedScopeJSON(that);
  }

}
