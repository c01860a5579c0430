/*
 * Declares Hub runtime settings as delegated properties on a ConfigurationParameters subclass,
 * each backed by a stringParameter, booleanParameter, intParameter or longParameter delegate that
 * carries a readable description. There are two ways to declare them. Some pass a prebuilt closure
 * object as the second argument. Others open a builder lambda that registers one or more key names
 * and then passes a closure built with this instance to apply. Spring beans are exposed as
 * internal delegated properties next to the settings. Every setting is typed nullable, so each
 * reader must handle a missing value.
 */
package jetbrains.hub.server.feature

import javax.naming.InitialContext
import javax.servlet.ServletContext

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.locale.LocaleContainer
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.bean.JetPassMainAppImpl
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.webr.HubHostToBaseConfiguration
import jetbrains.mps.webr.configuration.parameters.runtime.ConfigurationParameters
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.booleanParameter
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.intParameter
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.longParameter
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.stringParameter
import webr.framework.controller.WebLocalScope

import kotlin.jvm.JvmOverloads

class HubConfigurationParameters @JvmOverloads constructor(ic: InitialContext? = createDefaultContext(), servletContext: ServletContext? = WebLocalScope.getNullableContainer()?.context) : ConfigurationParameters(ic, servletContext) {

    /**
     * SpringUtils.bean(useRefresh = false) is evaluated once during construction to create each
     * delegate, and later reads go through that delegate's getValue. Because these are internal,
     * only code in the same module can reach them.
     */
    internal val jetPass: JetPassMainAppImpl by SpringUtils.bean(useRefresh = false)
    internal val hostToBaseUrlConfiguration: HubHostToBaseConfiguration by SpringUtils.bean(useRefresh = false)
    internal val localeManager: LocaleContainer by SpringUtils.bean(useRefresh = false)
    internal val daoContainer: JetPassDAOContainer by SpringUtils.bean(useRefresh = false)
    internal val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean(useRefresh = false)

    /**
     * This is the short form: a closure object replaces the builder block. No key names appear
     * here, and this instance is not passed to the closure.
     */
    val pathToTheFolderWithDatabaseFiles: String? by stringParameter(
            "Path to the folder with database files",
            HubConfigurationParametersPathToTheFolderWithDatabaseFilesClosure2)

    val pathToTheFolderWithDatabaseBackupFiles: String? by stringParameter(
            "Path to the folder with database backup files") {
        // Keys are registered in the order written: the hub-prefixed name, then the
        // jetpass-prefixed name, then the jetpass.hosted name. Any precedence among them depends
        // on how key() and ConfigurationParameters use that order.
        key("jetbrains.hub.database.backup.location")
        key("jetbrains.jetpass.database.backup.location")
        // Only this key passes extra arguments, false positionally and secure = false by name. The
        // other two keys rely on the defaults of key().
        key("jetbrains.jetpass.hosted.database.backup.location", false, secure = false)
        // Inside the builder lambda, an unqualified this refers to the builder receiver. The
        // labelled this@HubConfigurationParameters is therefore needed to hand the outer instance
        // to the closure.
        apply(HubConfigurationParametersPathToTheFolderWithDatabaseBackupFilesClosure2x1(this@HubConfigurationParameters))
    }

    val hubBaseURL: String? by stringParameter(
            "Hub base URL") {
        key("jetbrains.hub.baseurl")
        key("jetbrains.jetpass.baseurl")
        // The bare baseUrl key is registered with secure = false, while the two prefixed keys
        // above it use the defaults. restoreAdminPassword below follows the same split.
        key("baseUrl", secure = false)
        apply(HubConfigurationParametersHubBaseURLClosure2x1(this@HubConfigurationParameters))
    }

    val isSmtpEnabled: Boolean? by booleanParameter(
            "Enable/disable sending email notifications from Hub") {
        // For SMTP settings, the hub and jetpass keys pass false as the second argument, while the
        // short alias such as enableSmtp uses the default. The Jabber and license blocks repeat
        // this pattern, so a new alias should match one of the two forms deliberately.
        key("jetbrains.hub.smtp.enable", false)
        key("jetbrains.jetpass.smtp.enable", false)
        key("enableSmtp")
        apply(HubConfigurationParametersIsSmtpEnabledClosure2x1(this@HubConfigurationParameters))
    }

    val smtpHost: String? by stringParameter(
            "SMTP host") {
        key("jetbrains.hub.smtp.host", false)
        key("jetbrains.jetpass.smtp.host", false)
        key("smtpHost")
        apply(HubConfigurationParametersSmtpHostClosure2x1(this@HubConfigurationParameters))
    }

    /**
     * The port arrives as Int?, so callers must supply their own fallback when it is null.
     */
    val smtpPort: Int? by intParameter(
            "SMTP port") {
        key("jetbrains.hub.smtp.port", false)
        key("jetbrains.jetpass.smtp.port", false)
        key("smtpPort")
        apply(HubConfigurationParametersSmtpPortClosure2x1(this@HubConfigurationParameters))
    }

    val smtpProtocol: String? by stringParameter(
            "Mail sending protocol: SMTP / SMTP+SSL / SMTP+TLS") {
        key("jetbrains.hub.smtp.protocol", false)
        key("jetbrains.jetpass.smtp.protocol", false)
        key("mailProtocol")
        apply(HubConfigurationParametersSmtpProtocolClosure2x1(this@HubConfigurationParameters))
    }

    val smtpFrom: String? by stringParameter(
            "Email address set to the \"From\" field of Hub notifications") {
        key("jetbrains.hub.smtp.from", false)
        key("jetbrains.jetpass.smtp.from", false)
        key("smtpFrom")
        apply(HubConfigurationParametersSmtpFromClosure2x1(this@HubConfigurationParameters))
    }

    val smtpLogin: String? by stringParameter(
            "SMTP login") {
        key("jetbrains.hub.smtp.login", false)
        key("jetbrains.jetpass.smtp.login", false)
        key("smtpLogin")
        apply(HubConfigurationParametersSmtpLoginClosure2x1(this@HubConfigurationParameters))
    }

    val smtpPassword: String? by stringParameter(
            "SMTP password") {
        key("jetbrains.hub.smtp.password", false)
        key("jetbrains.jetpass.smtp.password", false)
        key("smtpPassword")
        apply(HubConfigurationParametersSmtpPasswordClosure2x1(this@HubConfigurationParameters))
        // secureValueInLogs is set only on the SMTP, Jabber and admin password parameters, each
        // time after apply. Every other parameter in this class leaves the flag at its default, so
        // a new password-like parameter needs this line as well.
        secureValueInLogs = true
    }

    val isJabberEnabled: Boolean? by booleanParameter(
            "Enable/disable notifications via jabber") {
        key("jetbrains.hub.jabber.enable", false)
        key("jetbrains.jetpass.jabber.enable", false)
        key("enableJabber")
        apply(HubConfigurationParametersIsJabberEnabledClosure2x1(this@HubConfigurationParameters))
    }

    val jabberServer: String? by stringParameter(
            "Jabber server") {
        key("jetbrains.hub.jabber.server", false)
        key("jetbrains.jetpass.jabber.server", false)
        key("jabberServer")
        apply(HubConfigurationParametersJabberServerClosure2x1(this@HubConfigurationParameters))
    }

    val jabberPort: Int? by intParameter(
            "Jabber port") {
        key("jetbrains.hub.jabber.port", false)
        key("jetbrains.jetpass.jabber.port", false)
        key("jabberPort")
        apply(HubConfigurationParametersJabberPortClosure2x1(this@HubConfigurationParameters))
    }

    val jabberServiceName: String? by stringParameter(
            "Jabber service name") {
        key("jetbrains.hub.jabber.service.name", false)
        key("jetbrains.jetpass.jabber.service.name", false)
        key("jabberServiceName")
        apply(HubConfigurationParametersJabberServiceNameClosure2x1(this@HubConfigurationParameters))
    }

    val isJabberSASLEnabled: Boolean? by booleanParameter(
            "Enable/disable jabber SASL Authentication") {
        key("jetbrains.hub.jabber.sasl.enable", false)
        key("jetbrains.jetpass.jabber.sasl.enable", false)
        key("jabberSASLEnabled")
        apply(HubConfigurationParametersIsJabberSASLEnabledClosure2x1(this@HubConfigurationParameters))
    }

    val jabberLogin: String? by stringParameter(
            "Jabber login") {
        key("jetbrains.hub.jabber.login", false)
        key("jetbrains.jetpass.jabber.login", false)
        key("jabberLogin")
        apply(HubConfigurationParametersJabberLoginClosure2x1(this@HubConfigurationParameters))
    }

    val jabberPassword: String? by stringParameter(
            "Jabber password") {
        key("jetbrains.hub.jabber.password", false)
        key("jetbrains.jetpass.jabber.password", false)
        key("jabberPassword")
        apply(HubConfigurationParametersJabberPasswordClosure2x1(this@HubConfigurationParameters))
        secureValueInLogs = true
    }

    val isHubMottoDisabled: Boolean? by booleanParameter(
            "Disable Hub Motto") {
        key("jetbrains.hub.motto.disabled")
        key("jetbrains.jetpass.motto.disabled")
        // Both the motto.disabled and moto.disabled spellings are registered under the jetpass
        // prefix, in addition to the hub key.
        key("jetbrains.jetpass.moto.disabled")
        apply(HubConfigurationParametersIsHubMottoDisabledClosure2x1(this@HubConfigurationParameters))
    }

    /**
     * Among the boolean settings, only this one registers a key with secure = false and another
     * with three positional flags. The meaning of those flags belongs to key() in
     * ConfigurationParameters.
     */
    val isAdminPasswordResetRequested: Boolean? by booleanParameter(
            "Reset the default \"admin\" account and its permissions, enable built-in authorization if it was disabled ") {
        key("jetbrains.hub.admin.restore")
        key("jetbrains.jetpass.admin.restore")
        key("restoreAdminPassword", secure = false)
        // The positional arguments are false, false, true; their order must match key()'s
        // parameter list, since they are not named.
        key("jetbrains.jetpass.restoreAdminPassword", false, false, true)
        apply(HubConfigurationParametersIsAdminPasswordResetRequestedClosure2x1(this@HubConfigurationParameters))
    }

    /**
     * The admin identity settings below, and the permission reset flag, each register just the hub
     * and jetpass keys, with no short alias and no extra flags on key().
     */
    val adminUUID: String? by stringParameter(
            "Default admin UUID") {
        key("jetbrains.hub.admin.uuid")
        key("jetbrains.jetpass.admin.uuid")
        apply(HubConfigurationParametersAdminUUIDClosure2x1(this@HubConfigurationParameters))
    }

    val adminName: String? by stringParameter(
            "Default admin name") {
        key("jetbrains.hub.admin.name")
        key("jetbrains.jetpass.admin.name")
        apply(HubConfigurationParametersAdminNameClosure2x1(this@HubConfigurationParameters))
    }

    val adminLogin: String? by stringParameter(
            "Default admin login") {
        key("jetbrains.hub.admin.login")
        key("jetbrains.jetpass.admin.login")
        apply(HubConfigurationParametersAdminLoginClosure2x1(this@HubConfigurationParameters))
    }

    val adminEmail: String? by stringParameter(
            "Default admin email") {
        key("jetbrains.hub.admin.email")
        key("jetbrains.jetpass.admin.email")
        apply(HubConfigurationParametersAdminEmailClosure2x1(this@HubConfigurationParameters))
    }

    val adminPassword: String? by stringParameter(
            "Default admin password") {
        key("jetbrains.hub.admin.password")
        key("jetbrains.jetpass.admin.password")
        apply(HubConfigurationParametersAdminPasswordClosure2x1(this@HubConfigurationParameters))
        secureValueInLogs = true
    }

    val isPermissionResetRequested: Boolean? by booleanParameter(
            "Reset permissions for the default roles") {
        key("jetbrains.hub.role.permissions.reset")
        key("jetbrains.jetpass.role.permissions.reset")
        apply(HubConfigurationParametersIsPermissionResetRequestedClosure2x1(this@HubConfigurationParameters))
    }

    /**
     * The value is a raw String? read through the locale and language keys. The BCP 47 examples
     * exist only in the description text.
     */
    val local: String? by stringParameter(
            "Default Hub system language IETF BCP 47 (en-US, de-DE, es-ES, fr-FR, ru-RU, ...)") {
        key("jetbrains.hub.locale")
        key("jetbrains.jetpass.locale")
        key("jetbrains.jetpass.language")
        apply(HubConfigurationParametersLocalClosure2x1(this@HubConfigurationParameters))
    }

    /**
     * License name and key follow the SMTP pattern: false on the dotted prefixed keys, and the
     * default on the camel-case jetpass alias.
     */
    val licenseName: String? by stringParameter(
            "License Name") {
        key("jetbrains.hub.license.name", false)
        key("jetbrains.jetpass.license.name", false)
        key("jetbrains.jetpass.licenseName")
        apply(HubConfigurationParametersLicenseNameClosure2x1(this@HubConfigurationParameters))
    }

    val licenseKey: String? by stringParameter(
            "License Key") {
        key("jetbrains.hub.license.key", false)
        key("jetbrains.jetpass.license.key", false)
        key("jetbrains.jetpass.licenseKey")
        apply(HubConfigurationParametersLicenseKeyClosure2x1(this@HubConfigurationParameters))
    }

    /**
     * The description embeds an inline HTML code element, so it is markup rather than plain text.
     */
    val thirdPartyTranslationsDirectory: String? by stringParameter(
            "Third-party translations directory (e.g. <code style=\"inline\">/user/current/translations</code>)") {
        key("jetbrains.hub.translation.custom.folder")
        key("jetbrains.jetpass.translation.custom.folder")
        key("jetbrains.mps.webr.i18n.custom-translations")
        apply(HubConfigurationParametersThirdPartyTranslationsDirectoryClosure2x1(this@HubConfigurationParameters))
    }

    /**
     * The login throttling settings below all use the short closure form, so none of their key
     * names appear in this class.
     */
    val loginThrottlingMaxOfTrackingKeys: Int? by intParameter(
            "Login throttling max of tracking keys",
            HubConfigurationParametersLoginThrottlingMaxOfTrackingKeysClosure2
    )

    val loginThrottlingMaxOfFailuresPerKey: Int? by intParameter(
            "Login throttling max of failures per key",
            HubConfigurationParametersLoginThrottlingMaxOfFailuresPerKeyClosure2
    )

    val loginThrottlingCooldownValuePerPeriod: Int? by intParameter(
            "Login throttling cooldown value per period",
            HubConfigurationParametersLoginThrottlingCooldownValuePerPeriodClosure2
    )

    val loginThrottlingCooldownPeriodInSeconds: Int? by intParameter(
            "Login throttling cooldown period in seconds",
            HubConfigurationParametersLoginThrottlingCooldownPeriodInSecondsClosure2
    )

    /**
     * The enable flag is a separate parameter from the numeric limits above. Each is read on its
     * own, and any of them may come back null.
     */
    val isLoginThrottlingEnabled: Boolean? by booleanParameter(
            "Login throttling enabled",
            HubConfigurationParametersIsLoginThrottlingEnabledClosure2
    )

    val loginThrottlingWhiteList: String? by stringParameter(
            "Login throttling white list",
            HubConfigurationParametersLoginThrottlingWhiteListClosure2
    )

    /**
     * This also uses the short closure form, so it has no key list here.
     */
    val enableImageIoFileCaching: Boolean? by booleanParameter(
            "Enable memory caching for avatar rendering",
            HubConfigurationParametersEnableImageIoFileCachingClosure2
    )

    /**
     * This and the next two boolean settings each register a single hub key, with no jetpass alias
     * and no short name.
     */
    val useOldLDAPUserIdScheme: Boolean? by booleanParameter(
            "Use old LDAP UserId scheme to identify user details") {
        key("jetbrains.hub.auth.ldap.use-old-userid-scheme")
        apply(HubConfigurationParametersUseOldLDAPUserIdSchemeClosure2x1(this@HubConfigurationParameters))
    }

    val blockingOfNotVerifiedAccountsDisabled: Boolean? by booleanParameter(
            "Disable blocking of users with not verified emails") {
        key("jetbrains.hub.block-not-verified-accounts.disabled")
        apply(HubConfigurationParametersBlockingOfNotVerifiedAccountsDisabledClosure2x1(this@HubConfigurationParameters))
    }

    val endUserAegreementDisabled: Boolean? by booleanParameter(
            "Disable end user agreement") {
        key("jetbrains.hub.end-user-agreement.disabled")
        apply(HubConfigurationParametersEndUserAegreementDisabledClosure2x1(this@HubConfigurationParameters))
    }

    /**
     * Byte limits use longParameter so values above Int.MAX_VALUE (2147483647, just under 2 GiB)
     * fit. The entry count in widgetArchiveMaxEntries stays an Int because it counts entries, not
     * bytes.
     */
    val widgetArchiveMaxSizeBytes: Long? by longParameter(
            "Max size of a widget zip archive in bytes",
            HubConfigurationParametersWidgetArchiveMaxSizeBytesClosure2
    )

    val widgetArchiveMaxEntries: Int? by intParameter(
            "Max number of a widget archive entries",
            HubConfigurationParametersWidgetArchiveMaxEntriesClosure2
    )

    /**
     * The per-entry limit is a separate Long from the whole-archive limit above. Nothing in this
     * declaration ties the two together.
     */
    val widgetArchiveEntryMaxSizeBytes: Long? by longParameter(
            "Max size of an entry in a widget zip archive in bytes",
            HubConfigurationParametersWidgetArchiveEntryMaxSizeBytesClosure2
    )

    val widgetAutoupdateDisabled: Boolean? by booleanParameter(
            "Don't auto update dashboard widgets from Jetbrains Marketplace",
            HubConfigurationParametersWidgetAutoupdateDisabledClosure2
    )

    /**
     * This is also a Long byte count, declared through the short closure form like the widget
     * limits.
     */
    val inputStreamDefaultSizeLimit: Long? by longParameter(
            "Default size limit for input stream in bytes",
            HubConfigurationParametersInputStreamDefaultSizeLimitClosure2
    )
}
