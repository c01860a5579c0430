package jetbrains.jetpass.service.bean;

import java.util.Collections;
import java.util.Set;

import jetbrains.jetpass.pojo.api.settings.JabberSettingsImpl;
import jetbrains.jetpass.pojo.api.settings.LicenseSettingsImpl;
import jetbrains.jetpass.pojo.api.settings.PublicSettingsImpl;
import jetbrains.jetpass.pojo.api.settings.SMTPSettingsImpl;

/**
 * Holds what the configuration parameters set at start: the default admin, the auth switches,
 * the settings to apply and the paths and values of this installation.
 */
public class JetPassMainAppImpl {
  private final Admin myAdmin = new Admin();
  private final Auth myAuth = new Auth();
  private final SMTPSettingsImpl mySmtpSettings = new SMTPSettingsImpl();
  private final JabberSettingsImpl myJabberSettings = new JabberSettingsImpl();
  private final PublicSettingsImpl myPublicSettings = new PublicSettingsImpl();
  private final LicenseSettingsImpl myLicenseSettings = new LicenseSettingsImpl();
  private boolean myResetRolePermissions;
  private boolean myUpdateCheckDisabled;
  private int myDefaultTop;
  private Integer myBackupCountToKeep;
  private String myBackupCronExpression;
  private String myBackupFolder;
  private String myHubInstallationType;
  private String myMasterServiceID;
  private Set<String> myAprioryVerifiedServiceIds = Collections.emptySet();
  private String myHostedInstanceDomain;
  private String myConfDirectoryPath;
  private String myImportFolder;
  private String myFrontEndUri;

  public Admin getAdmin() {
    return myAdmin;
  }

  public Auth getAuth() {
    return myAuth;
  }

  public SMTPSettingsImpl getSmtpSettings() {
    return mySmtpSettings;
  }

  public JabberSettingsImpl getJabberSettings() {
    return myJabberSettings;
  }

  public PublicSettingsImpl getPublicSettings() {
    return myPublicSettings;
  }

  public LicenseSettingsImpl getLicenseSettings() {
    return myLicenseSettings;
  }

  public boolean isResetRolePermissions() {
    return myResetRolePermissions;
  }

  public void setResetRolePermissions(boolean reset) {
    myResetRolePermissions = reset;
  }

  public boolean getUpdateCheckDisabled() {
    return myUpdateCheckDisabled;
  }

  public void setUpdateCheckDisabled(boolean disabled) {
    myUpdateCheckDisabled = disabled;
  }

  public int getDefaultTop() {
    return myDefaultTop;
  }

  public void setDefaultTop(int defaultTop) {
    myDefaultTop = defaultTop;
  }

  public Integer getBackupCountToKeep() {
    return myBackupCountToKeep;
  }

  public void setBackupCountToKeep(Integer count) {
    myBackupCountToKeep = count;
  }

  public String getBackupCronExpression() {
    return myBackupCronExpression;
  }

  public void setBackupCronExpression(String expression) {
    myBackupCronExpression = expression;
  }

  public String getBackupFolder() {
    return myBackupFolder;
  }

  public void setBackupFolder(String folder) {
    myBackupFolder = folder;
  }

  public String getHubInstallationType() {
    return myHubInstallationType;
  }

  public void setHubInstallationType(String type) {
    myHubInstallationType = type;
  }

  public String getMasterServiceID() {
    return myMasterServiceID;
  }

  public void setMasterServiceID(String id) {
    myMasterServiceID = id;
  }

  public Set<String> getAprioryVerifiedServiceIds() {
    return myAprioryVerifiedServiceIds;
  }

  public void setAprioryVerifiedServiceIds(Set<String> ids) {
    myAprioryVerifiedServiceIds = ids;
  }

  public String getHostedInstanceDomain() {
    return myHostedInstanceDomain;
  }

  public void setHostedInstanceDomain(String domain) {
    myHostedInstanceDomain = domain;
  }

  public String getConfDirectoryPath() {
    return myConfDirectoryPath;
  }

  public void setConfDirectoryPath(String path) {
    myConfDirectoryPath = path;
  }

  public String getImportFolder() {
    return myImportFolder;
  }

  public void setImportFolder(String folder) {
    myImportFolder = folder;
  }

  public String getFrontEndUri() {
    return myFrontEndUri;
  }

  public void setFrontEndUri(String uri) {
    myFrontEndUri = uri;
  }

  /**
   * The default admin account: created unless skipped, restored when asked.
   */
  public static class Admin {
    private String myUuid;
    private String myLogin;
    private String myName;
    private String myEmail;
    private String myPassword;
    private boolean mySkip;
    private boolean myRestore;

    public String getUuid() {
      return myUuid;
    }

    public void setUuid(String uuid) {
      myUuid = uuid;
    }

    public String getLogin() {
      return myLogin;
    }

    public void setLogin(String login) {
      myLogin = login;
    }

    public String getName() {
      return myName;
    }

    public void setName(String name) {
      myName = name;
    }

    public String getEmail() {
      return myEmail;
    }

    public void setEmail(String email) {
      myEmail = email;
    }

    public String getPassword() {
      return myPassword;
    }

    public void setPassword(String password) {
      myPassword = password;
    }

    public boolean getSkip() {
      return mySkip;
    }

    public void setSkip(boolean skip) {
      mySkip = skip;
    }

    public boolean isRestore() {
      return myRestore;
    }

    public void setRestore(boolean restore) {
      myRestore = restore;
    }
  }

  /**
   * Authentication switches set by the configuration.
   */
  public static class Auth {
    private boolean myExternalAuthDisabled;
    private String myDefaultGithubScope;
    private boolean myUseOldLdapUserIdScheme;
    private boolean myJbaMigrationEnabled;
    private String myJbaMigrationUrl;
    private String myJbaMigrationToken;

    public boolean getExternalAuthDisabled() {
      return myExternalAuthDisabled;
    }

    public void setExternalAuthDisabled(boolean disabled) {
      myExternalAuthDisabled = disabled;
    }

    public String getDefaultGithubScope() {
      return myDefaultGithubScope;
    }

    public void setDefaultGithubScope(String scope) {
      myDefaultGithubScope = scope;
    }

    public boolean getUseOldLdapUserIdScheme() {
      return myUseOldLdapUserIdScheme;
    }

    public void setUseOldLdapUserIdScheme(boolean use) {
      myUseOldLdapUserIdScheme = use;
    }

    public boolean getJbaMigrationEnabled() {
      return myJbaMigrationEnabled;
    }

    public void setJbaMigrationEnabled(boolean enabled) {
      myJbaMigrationEnabled = enabled;
    }

    public String getJbaMigrationUrl() {
      return myJbaMigrationUrl;
    }

    public void setJbaMigrationUrl(String url) {
      myJbaMigrationUrl = url;
    }

    public String getJbaMigrationToken() {
      return myJbaMigrationToken;
    }

    public void setJbaMigrationToken(String token) {
      myJbaMigrationToken = token;
    }
  }
}
