/*
 * Declares data access for the settings store. Alongside the inherited mutable contract, it
 * returns typed sections (license, public, internal, SMTP, Jabber, backup, import and throttling).
 * It also sends test email and Jabber messages, lists locales, starts a backup, reports update
 * status, manages auto-join groups on license settings, resets settings by key and sends SMTP
 * messages.
 */
package jetbrains.jetpass.dao.api.settings;

import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.settings.BackupSettings;
import jetbrains.jetpass.api.settings.ImportSettings;
import jetbrains.jetpass.api.settings.InternalSettings;
import jetbrains.jetpass.api.settings.JabberSettings;
import jetbrains.jetpass.api.settings.LicenseSettings;
import jetbrains.jetpass.api.settings.Locale;
import jetbrains.jetpass.api.settings.PublicSettings;
import jetbrains.jetpass.api.settings.SMTPMessage;
import jetbrains.jetpass.api.settings.SMTPSettings;
import jetbrains.jetpass.api.settings.Settings;
import jetbrains.jetpass.api.settings.ThrottlingSettings;
import jetbrains.jetpass.api.settings.UpdateStatus;
import jetbrains.jetpass.dao.api.DAO;
import jetbrains.jetpass.dao.api.MutableDAO;

import org.jetbrains.annotations.NotNull;

/**
 * @see jetbrains.jetpass.api.settings.Settings
 */
public interface SettingsDAO extends MutableDAO<Settings>, DAO<Settings> {

  LicenseSettings getLicenseSettings();

  PublicSettings getPublicSettings();

  InternalSettings getInternalSettings();

  SMTPSettings getSMTPSettings();

  JabberSettings getJabberSettings();

  BackupSettings getBackupSettings();

  ImportSettings getImportSettings();

  ThrottlingSettings getThrottlingSettings();

  void testEmail(String email);

  void testJabber(String login);

  Iterable<? extends Locale> getAvailableLocales();

  /**
   * Returns a BackupSettings.Status for a backup that carries the given comment.
   */
  BackupSettings.Status backup(String comment);

  UpdateStatus getUpdateStatus();

  /**
   * Returns a UserGroup, while both removeAutoJoinGroup overloads below return nothing.
   */
  UserGroup addAutoJoinGroup(LicenseSettings licenseSettings, UserGroup userGroup);

  void removeAutoJoinGroup(LicenseSettings licenseSettings, UserGroup userGroup);

  /**
   * Overload of removeAutoJoinGroup that adds an isInheritedGroup flag; the two-argument form has
   * none.
   */
  void removeAutoJoinGroup(LicenseSettings licenseSettings, UserGroup userGroup, boolean isInheritedGroup);

  Settings reset(String key);

  void sendSMTPMessage(@NotNull SMTPMessage message, boolean sync);
}
