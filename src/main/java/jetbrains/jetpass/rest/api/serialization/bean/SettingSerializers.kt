/*
 * Declares Spring beans, one for each settings type, and each bean is an InheritedJSONSerializer
 * that pairs a settings interface class with its JSON DTO class. Most beans use only the two-class
 * constructor. The rest are then adjusted inside apply, either by mapping a passwordDefined
 * property through a named transform object or by passing DTO setters to selectByDefault. Because
 * apply returns its receiver, those calls run once, when the bean is created and before any other
 * bean receives the serializer.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.settings.BackupSettings
import jetbrains.jetpass.api.settings.BlockedKey
import jetbrains.jetpass.api.settings.BlockedKeys
import jetbrains.jetpass.api.settings.EndUserAgreement
import jetbrains.jetpass.api.settings.ImportSettings
import jetbrains.jetpass.api.settings.InternalSettings
import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.api.settings.Locale
import jetbrains.jetpass.api.settings.Migration
import jetbrains.jetpass.api.settings.PublicSettings
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.api.settings.Settings
import jetbrains.jetpass.api.settings.ThrottlingSettings
import jetbrains.jetpass.api.settings.UpdateStatus
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import jetbrains.jetpass.rest.dto.BackupDataJSON
import jetbrains.jetpass.rest.dto.BackupSettingsJSON
import jetbrains.jetpass.rest.dto.BackupStatusJSON
import jetbrains.jetpass.rest.dto.BlockedKeyJSON
import jetbrains.jetpass.rest.dto.BlockedKeysJSON
import jetbrains.jetpass.rest.dto.EndUserAgreementJSON
import jetbrains.jetpass.rest.dto.ImportSettingsJSON
import jetbrains.jetpass.rest.dto.InternalSettingsJSON
import jetbrains.jetpass.rest.dto.JabberSettingsJSON
import jetbrains.jetpass.rest.dto.LicenseInfoJSON
import jetbrains.jetpass.rest.dto.LicenseJSON
import jetbrains.jetpass.rest.dto.LocaleJSON
import jetbrains.jetpass.rest.dto.MigrationsJSON
import jetbrains.jetpass.rest.dto.PublicSettingsJSON
import jetbrains.jetpass.rest.dto.SettingsJSON
import jetbrains.jetpass.rest.dto.SmtpSettingsJSON
import jetbrains.jetpass.rest.dto.ThrottlingSettingsJSON
import jetbrains.jetpass.rest.dto.UpdateStatusInfoJSON
import jetbrains.jetpass.rest.dto.UpdateStatusJSON
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class SettingSerializers {

  @Bean
  open fun settingsSerializer(): InheritedJSONSerializer<Settings, SettingsJSON>
    = InheritedJSONSerializer(Settings::class.java, SettingsJSON::class.java)

  @Bean
  open fun licenseSerializer(): InheritedJSONSerializer<LicenseSettings, LicenseJSON> =
    InheritedJSONSerializer(LicenseSettings::class.java, LicenseJSON::class.java)

  /**
   * The nested LicenseInfo type gets its own bean, separate from the one for LicenseSettings, with
   * its own DTO class.
   */
  @Bean
  open fun licenseInfoSerializer(): InheritedJSONSerializer<LicenseSettings.LicenseInfo, LicenseInfoJSON> =
    InheritedJSONSerializer(LicenseSettings.LicenseInfo::class.java, LicenseInfoJSON::class.java)

  @Bean
  open fun publicSettingsSerializer(): InheritedJSONSerializer<PublicSettings, PublicSettingsJSON>
    = InheritedJSONSerializer(PublicSettings::class.java, PublicSettingsJSON::class.java)

  @Bean
  open fun internalSettingsSerializer(): InheritedJSONSerializer<InternalSettings, InternalSettingsJSON>
    = InheritedJSONSerializer(InternalSettings::class.java, InternalSettingsJSON::class.java)

  @Bean
  open fun smtpSettingsSerializer(): InheritedJSONSerializer<SMTPSettings, SmtpSettingsJSON> =
    InheritedJSONSerializer(SMTPSettings::class.java, SmtpSettingsJSON::class.java).apply {
      // The passwordDefined setter is registered through map with
      // SettingSerializersSmtpSettingsSerializerClosure1x2 as its transform. The Jabber bean below
      // does the same with its own object, so a change to one should be checked against the other.
      map(SmtpSettingsJSON::setPasswordDefined, transform = SettingSerializersSmtpSettingsSerializerClosure1x2)
    }

  @Bean
  open fun jabberSettingsSerializer(): InheritedJSONSerializer<JabberSettings, JabberSettingsJSON> =
    InheritedJSONSerializer(JabberSettings::class.java, JabberSettingsJSON::class.java).apply {
      // This is the Jabber counterpart of the SMTP mapping above: the same setter name on a
      // different DTO, paired with a different transform object.
      map(JabberSettingsJSON::setPasswordDefined, transform = SettingSerializersJabberSettingsSerializerClosure1x2)
    }

  @Bean
  open fun backupSettingsSerializer(): InheritedJSONSerializer<BackupSettings, BackupSettingsJSON> =
    InheritedJSONSerializer(BackupSettings::class.java, BackupSettingsJSON::class.java)

  @Bean
  open fun backupStatusSerializer(): InheritedJSONSerializer<BackupSettings.Status, BackupStatusJSON> =
    InheritedJSONSerializer(BackupSettings.Status::class.java, BackupStatusJSON::class.java).apply {
      // Only inProgress is passed to selectByDefault for the backup status DTO, and no other
      // status setter gets that call here.
      selectByDefault(BackupStatusJSON::setInProgress)
    }

  @Bean
  open fun backupDataSerializer(): InheritedJSONSerializer<BackupSettings.Data, BackupDataJSON> =
    InheritedJSONSerializer(BackupSettings.Data::class.java, BackupDataJSON::class.java).apply {
      // Name and timestamp are the two backup data setters passed to selectByDefault, one call
      // each.
      selectByDefault(BackupDataJSON::setName)
      selectByDefault(BackupDataJSON::setTimestamp)
    }

  @Bean
  open fun importSettingsSerializer(): InheritedJSONSerializer<ImportSettings, ImportSettingsJSON>
    = InheritedJSONSerializer(ImportSettings::class.java, ImportSettingsJSON::class.java)

  @Bean
  open fun throttlingSettingsSerializer(): InheritedJSONSerializer<ThrottlingSettings, ThrottlingSettingsJSON>
    = InheritedJSONSerializer(ThrottlingSettings::class.java, ThrottlingSettingsJSON::class.java)

  /**
   * The bean name says address while its types are BlockedKey and BlockedKeyJSON. Anything that
   * looks this bean up by name must use blockedAddressSerializer.
   */
  @Bean
  open fun blockedAddressSerializer(): InheritedJSONSerializer<BlockedKey, BlockedKeyJSON>
    = InheritedJSONSerializer(BlockedKey::class.java, BlockedKeyJSON::class.java)

  /**
   * The plural bean name follows the same address wording, but its types are BlockedKeys and
   * BlockedKeysJSON.
   */
  @Bean
  open fun blockedAddressesSerializer(): InheritedJSONSerializer<BlockedKeys, BlockedKeysJSON>
    = InheritedJSONSerializer(BlockedKeys::class.java, BlockedKeysJSON::class.java)

  @Bean
  open fun localeSerializer(): InheritedJSONSerializer<Locale, LocaleJSON> =
    InheritedJSONSerializer(Locale::class.java, LocaleJSON::class.java).apply {
      // Name, language and region are each passed to selectByDefault, one call per setter, in this
      // order.
      selectByDefault(LocaleJSON::setName)
      selectByDefault(LocaleJSON::setLanguage)
      selectByDefault(LocaleJSON::setRegion)
    }

  @Bean
  open fun endUserAgreementSerializer(): InheritedJSONSerializer<EndUserAgreement, EndUserAgreementJSON> =
    InheritedJSONSerializer(EndUserAgreement::class.java, EndUserAgreementJSON::class.java).apply {
      // Six EndUserAgreementJSON setters are passed to selectByDefault, from enabled through
      // requiredForREST. A new DTO property gets no such call unless a line is added to this list.
      selectByDefault(EndUserAgreementJSON::setEnabled)
      selectByDefault(EndUserAgreementJSON::setText)
      selectByDefault(EndUserAgreementJSON::setMajorVersion)
      selectByDefault(EndUserAgreementJSON::setMinorVersion)
      selectByDefault(EndUserAgreementJSON::setUpdateTime)
      selectByDefault(EndUserAgreementJSON::setRequiredForREST)
    }

  @Bean
  open fun migrationsSerializer(): InheritedJSONSerializer<Migration, MigrationsJSON> =
    InheritedJSONSerializer(Migration::class.java, MigrationsJSON::class.java).apply {
      // Applied is the only migrations setter passed to selectByDefault.
      selectByDefault(MigrationsJSON::setApplied)
    }

  @Bean
  open fun updateStatusSerializer(): InheritedJSONSerializer<UpdateStatus, UpdateStatusJSON>
    = InheritedJSONSerializer(UpdateStatus::class.java, UpdateStatusJSON::class.java)

  /**
   * The nested UpdateStatus.Update type maps to UpdateStatusInfoJSON, a DTO whose name does not
   * follow the nested type's name.
   */
  @Bean
  open fun updateStatusInfoSerializer(): InheritedJSONSerializer<UpdateStatus.Update, UpdateStatusInfoJSON>
    = InheritedJSONSerializer(UpdateStatus.Update::class.java, UpdateStatusInfoJSON::class.java)
}
