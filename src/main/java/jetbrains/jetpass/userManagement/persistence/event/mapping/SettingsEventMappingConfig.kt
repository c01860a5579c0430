/*
 * Registers one TypeDescriptor per settings kind as a Spring bean, each pairing a persistent
 * settings entity's companion with the matching API settings class. Every descriptor comes from
 * buildTypeDescriptor, which receives its mapping rules either as an inline block or as a closure
 * value defined elsewhere and passed in the same argument position. Bean methods don't depend on
 * one another, so their order carries no meaning.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.BackupSettings
import jetbrains.jetpass.api.settings.EndUserAgreement
import jetbrains.jetpass.api.settings.ImportSettings
import jetbrains.jetpass.api.settings.InternalSettings
import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.api.settings.PublicSettings
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.api.settings.Settings
import jetbrains.jetpass.api.settings.ThrottlingSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdBackupSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreement
import jetbrains.jetpass.userManagement.persistence.dnq.XdImportSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdInternalSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdSMTPSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdThrottlingSettings
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Kotlin classes and functions are final by default, and Spring subclasses configuration classes
 * to proxy bean methods, so both the class and each bean method are declared open.
 */
@Configuration
open class SettingsEventMappingConfig {

    @Bean
    open fun settingsEventMapping(): TypeDescriptor {
        // The rules for the general settings entity come from a named closure value rather than an
        // inline block.
        return buildTypeDescriptor(XdSettings.Companion, Settings::class, SettingsEventMappingConfigSettingsEventMappingClosure)
    }

    @Bean
    open fun internalSettingsEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdInternalSettings.Companion, InternalSettings::class) {
            // UUID mapping comes first here, matching the other inline blocks that call it.
            mapUUIDObject()
            // The two sides name this secret differently, so the pair is spelled out explicitly
            // rather than matched by name.
            mapSecret(XdInternalSettings::captchaSecretKey, InternalSettings::captchaPrivateKey)
        }
    }

    @Bean
    open fun licenseSettingsEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdLicenseSettings.Companion, LicenseSettings::class, SettingsEventMappingConfigLicenseSettingsEventMappingClosure)
    }

    @Bean
    open fun backupSettingsEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdBackupSettings.Companion, BackupSettings::class) {
            mapUUIDObject()
            // The persistent property carries a leading underscore while the API property does
            // not, so the pair must be listed explicitly.
            map(XdBackupSettings::_backupFolder, BackupSettings::backupFolder)
        }
    }

    @Bean
    open fun publicSettingsEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdPublicSettings.Companion, PublicSettings::class, SettingsEventMappingConfigPublicSettingsEventMappingClosure)
    }

    @Bean
    open fun smtpSettingsEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdSMTPSettings.Companion, SMTPSettings::class, SettingsEventMappingConfigSmtpSettingsEventMappingClosure)
    }

    @Bean
    open fun jabberSettingsEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdJabberSettings.Companion, JabberSettings::class, SettingsEventMappingConfigJabberSettingsEventMappingClosure)
    }

    @Bean
    open fun importSettingsEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdImportSettings.Companion, ImportSettings::class) {
            mapUUIDObject()
            // The same underscore mismatch as in backup settings applies to the import folder.
            map(XdImportSettings::_importFolder, ImportSettings::importFolder)
        }
    }

    @Bean
    open fun throttlingSettingsEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdThrottlingSettings.Companion, ThrottlingSettings::class, SettingsEventMappingConfigThrottlingSettingsEventMappingClosure)
    }
    @Bean
    open fun endUserAgreementEventsMapping(): TypeDescriptor {
        // The block is empty, and unlike the other inline blocks it does not call mapUUIDObject.
        return buildTypeDescriptor(XdEndUserAgreement.Companion, EndUserAgreement::class) {}
    }
}
