/*
 * Holds a user profile's contacts, avatar, locale and attributes as plain nullable fields. It can
 * be built empty and filled through setters, or seeded from another Profile. A seeded object
 * shares that profile's objects rather than copying them.
 */
package jetbrains.jetpass.pojo.api.authority;

import jetbrains.jetpass.api.authority.Profile;
import jetbrains.jetpass.api.authority.profile.Avatar;
import jetbrains.jetpass.api.authority.profile.EmailContact;
import jetbrains.jetpass.api.authority.profile.JabberContact;
import jetbrains.jetpass.api.authority.profile.ProfileAttribute;
import jetbrains.jetpass.api.settings.Locale;

public class ProfileImpl implements Profile {
  private Avatar myAvatar;
  private EmailContact myEmail;
  private EmailContact myUnverifiedEmail;
  private JabberContact myJabber;
  private Locale myLocale;
  private Iterable<? extends ProfileAttribute> myAttributes;

  public ProfileImpl() {
  }

  /**
   * Reads each value from the source through its getters and stores the returned references, so a
   * change to a shared mutable object shows in both profiles. A null argument fails with
   * NullPointerException on the first getter call.
   */
  public ProfileImpl(Profile profile) {
    setAvatar(profile.getAvatar());
    setEmail(profile.getEmail());
    setUnverifiedEmail(profile.getUnverifiedEmail());
    setJabber(profile.getJabber());
    setFields(profile.getAttributes());
  }

  @Override
  public Avatar getAvatar() {
    return myAvatar;
  }

  public void setAvatar(final Avatar value) {
    this.myAvatar = value;
  }

  @Override
  public EmailContact getEmail() {
    return myEmail;
  }

  public void setEmail(final EmailContact value) {
    this.myEmail = value;
  }

  @Override
  public EmailContact getUnverifiedEmail() {
    return myUnverifiedEmail;
  }

  public void setUnverifiedEmail(final EmailContact value) {
    this.myUnverifiedEmail = value;
  }

  @Override
  public JabberContact getJabber() {
    return myJabber;
  }

  public void setJabber(final JabberContact value) {
    this.myJabber = value;
  }

  @Override
  public Locale getLocale() {
    return myLocale;
  }

  public void setLocale(final Locale value) {
    this.myLocale = value;
  }

  @Override
  public Iterable<? extends ProfileAttribute> getAttributes() {
    return myAttributes;
  }

  /**
   * Although named setFields, this is the only setter for what getAttributes returns. The iterable
   * is kept by reference.
   */
  public void setFields(Iterable<? extends ProfileAttribute> attributes) {
    myAttributes = attributes;
  }
}
