/*
 * Mutable holder for one license: its name and key, a service, a user list, auto-join groups and
 * an available-license count. The two-argument constructor routes through setLicenseName and
 * setLicenseKey and leaves every other field null. getLicenseInfo always returns null because no
 * info is stored. The lists are kept by reference, not copied.
 */
package jetbrains.jetpass.pojo.api.settings;

import java.util.List;

import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.settings.LicenseSettings;

import org.jetbrains.annotations.Nullable;

public class LicenseSettingsImpl extends SettingsImpl implements LicenseSettings {
  private String myLicenseName;
  private String myLicenseKey;
  private Service myService;
  private List<User> myUsers;
  private List<UserGroup> myAutoJoinGroups;
  private Integer myAvailableLicenses;

  /**
   * Leaves every field null for callers that fill them through setters.
   */
  public LicenseSettingsImpl() {
  }

  /**
   * Same as the no-arg constructor followed by the two setters; neither argument is checked, so
   * nulls are stored as given.
   */
  public LicenseSettingsImpl(final String licenseName, final String licenseKey) {
    setLicenseName(licenseName);
    setLicenseKey(licenseKey);
  }

  @Override
  @Nullable
  public LicenseInfo getLicenseInfo() {
    return null;
  }

  @Override
  public String getLicenseName() {
    return myLicenseName;
  }

  public void setLicenseName(String value) {
    myLicenseName = value;
  }

  @Override
  public String getLicenseKey() {
    return myLicenseKey;
  }

  public void setLicenseKey(String value) {
    myLicenseKey = value;
  }


  @Override
  public Service getService() {
    return myService;
  }

  public void setService(Service value) {
    myService = value;
  }


  @Override
  public List<User> getUsers() {
    return myUsers;
  }

  public void setUsers(List<User> value) {
    myUsers = value;
  }


  @Override
  public List<UserGroup> getAutoJoinGroups() {
    return myAutoJoinGroups;
  }

  public void setAutoJoinGroups(List<UserGroup> value) {
    myAutoJoinGroups = value;
  }


  @Override
  public Integer getAvailableLicenses() {
    return myAvailableLicenses;
  }

  /**
   * Stored as given; nothing ties this count to the size of the user list.
   */
  public void setAvailableLicenses(Integer value) {
    myAvailableLicenses = value;
  }
}
