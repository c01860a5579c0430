/*
 * Holds a user profile as a serializable object that implements Profile, with avatar, email,
 * unverified email, jabber, locale and attributes as nested DTOs. The copy constructor turns any
 * Profile into this form by wrapping each present part in its own DTO type, and wrap skips that
 * copy when the argument already is one. Serialization reads the annotated fields directly, and
 * the setters are marked transient so they are not bound as extra properties.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.Profile;
import jetbrains.jetpass.api.authority.profile.ProfileAttribute;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data transfer object: Profile entity.
 */

@XmlRootElement(name = "profile")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfileJSON implements Profile {

  @XmlElement(name = "avatar")
  private AvatarJSON avatar;

  @XmlElement(name = "email")
  private EmailJSON email;

  @XmlElement(name = "unverifiedEmail")
  private EmailJSON unverifiedEmail;

  @XmlElement(name = "jabber")
  private JabberJSON jabber;

  @XmlElement(name = "locale")
  private LocaleJSON locale;

  @XmlElement(name = "attributes")
  private List<ProfileAttributeJSON> attributes;

  /**
   * No-argument constructor used by the binding frameworks to create an empty instance before
   * filling fields, so every field starts null.
   */
  public ProfileJSON() {
  }

  /**
   * Each part is copied only when the source returns non-null, so a missing part stays null here
   * rather than becoming an empty DTO.
   */
  public ProfileJSON(@NotNull final Profile that) {

    if (that.getAvatar() != null)
      setAvatar(new AvatarJSON(that.getAvatar()));

    if (that.getEmail() != null)
      setEmail(new EmailJSON(that.getEmail()));

    if (that.getUnverifiedEmail() != null)
      setUnverifiedEmail(new EmailJSON(that.getUnverifiedEmail()));

    if (that.getJabber() != null)
      setJabber(new JabberJSON(that.getJabber()));

    if (that.getLocale() != null)
      setLocale(new LocaleJSON(that.getLocale()));

    // A non-null but empty source gives an empty list, while a null source leaves the field null.
    if (that.getAttributes() != null) {
      @NotNull final List<ProfileAttributeJSON> aggregated = new ArrayList<ProfileAttributeJSON>();
      for (ProfileAttribute it : that.getAttributes()) {
        aggregated.add(new ProfileAttributeJSON(it));
      }
      setAttributes(aggregated);
    }
  }

  @Override
  @Nullable
  public AvatarJSON getAvatar() {
    return avatar;
  }

  @Override
  @Nullable
  public EmailJSON getEmail() {
    return email;
  }

  @Override
  @Nullable
  public EmailJSON getUnverifiedEmail() {
    return unverifiedEmail;
  }

  @Override
  @Nullable
  public JabberJSON getJabber() {
    return jabber;
  }

  @XmlTransient
  public void setAvatar(@Nullable final AvatarJSON avatar) {
    this.avatar = avatar;
  }

  @XmlTransient
  public void setEmail(@Nullable final EmailJSON email) {
    this.email = email;
  }

  @XmlTransient
  public void setUnverifiedEmail(@Nullable final EmailJSON unverifiedEmail) {
    this.unverifiedEmail = unverifiedEmail;
  }

  @XmlTransient
  public void setJabber(@Nullable final JabberJSON jabber) {
    this.jabber = jabber;
  }

  @Override
  @Nullable
  public LocaleJSON getLocale() {
    return locale;
  }

  @XmlTransient
  public void setLocale(@Nullable final LocaleJSON locale) {
    this.locale = locale;
  }

  /**
   * Returns the stored list, which is null when neither the constructor nor setAttributes filled
   * it.
   */
  @Override
  public Iterable<ProfileAttributeJSON> getAttributes() {
    return attributes;
  }

  @XmlTransient
  public void setAttributes(final Iterable<ProfileAttributeJSON> attributes) {
    // Goes through JsonUtils.iterableToList so the field keeps the List type that the binding
    // needs.
    this.attributes = JsonUtils.iterableToList(attributes);
  }

  @NotNull
  public static ProfileJSON wrap(@NotNull final Profile that) {
    if (that instanceof ProfileJSON)
      return (ProfileJSON) that;
    return new ProfileJSON(that);
  }
}
