/*
 * Declares the Hub's internal configuration settings as delegated properties, each built by a
 * stringParameter, booleanParameter, intParameter or longParameter factory from the configuration
 * runtime. Most builder lambdas register one or more property keys and then apply a companion
 * closure object that receives this instance. The rest pass a closure object straight to the
 * factory, with no key calls here. Four Spring beans are exposed through SpringUtils.bean
 * delegates for the closures and other same-module code to use.
 */
package jetbrains.hub.server.feature

import javax.naming.InitialContext
import javax.servlet.ServletContext

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.oauth2.server.OAuthURLProvider
import jetbrains.jetpass.service.bean.JetPassMainAppImpl
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.ssl.SSLContextFactory
import jetbrains.mps.webr.configuration.parameters.runtime.ConfigurationParameters
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.booleanParameter
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.intParameter
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.longParameter
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.stringParameter
import webr.framework.controller.WebLocalScope

/**
 * The class is open so it can be subclassed. The constructor defaults pull a naming context from
 * ConfigurationParameters.createDefaultContext() and the servlet context of the current web scope;
 * when getNullableContainer() returns null, the safe call makes servletContext null instead of
 * throwing.
 */
open class HubInternalConfigurationParameters(
        ic: InitialContext? = ConfigurationParameters.createDefaultContext(),
        servletContext: ServletContext? = WebLocalScope.getNullableContainer()?.context
) : ConfigurationParameters(ic, servletContext) {
    /**
     * Kotlin calls the bean delegate's getValue on every read of these properties, so any Spring
     * lookup happens at access time rather than during construction.
     */
    internal val jetPass by SpringUtils.bean<JetPassMainAppImpl>()
    internal val urlProvider by SpringUtils.bean<OAuthURLProvider>()
    /**
     * Unlike the neighbouring beans, this one is requested under the explicit bean name
     * "hubSSLContextFactory" as well as its type.
     */
    internal val sslContextFactory by SpringUtils.bean<SSLContextFactory>("hubSSLContextFactory")
    internal val daoContainer by SpringUtils.bean<JetPassDAOContainer>()
    
    /**
     * Lists a jetbrains.hub key and a jetbrains.jetpass key for the same setting. The qualified
     * this@HubInternalConfigurationParameters is required because a bare this inside the builder
     * lambda refers to the builder receiver, not this instance.
     */
    val importedDatabasesFolder by stringParameter("Path to folder with imported databases") {
        key("jetbrains.hub.imported.database.location")
        key("jetbrains.jetpass.imported.database.location")
        apply(HubInternalConfigurationParametersImportedDatabasesFolderClosure2x1(this@HubInternalConfigurationParameters))
    }
    
    val hubFrontEndRedirectUri by stringParameter("Hub front-end {{redirectURI}}") {
        key("jetbrains.hub.frontend")
        key("jetbrains.jetpass.frontend")
        // The plain "frontend" key is registered with documented = false, unlike the two prefixed
        // keys above it.
        key("frontend", documented = false)
        apply(HubInternalConfigurationParametersHubFrontEndRedirectUriClosure2x1(this@HubInternalConfigurationParameters))
    }
    
    val habAuthFronEndUrl by stringParameter("Hub auth front-end URL") {
        key("jetbrains.hub.auth.url")
        key("jetbrains.jetpass.auth.url")
        apply(HubInternalConfigurationParametersHabAuthFronEndUrlClosure2x1(this@HubInternalConfigurationParameters))
    }

    val hostedInstanceDomain by stringParameter("Hosted instance domain") {
        key("domain")
        apply(HubInternalConfigurationParametersHostedInstanceDomainClosure2x1(this@HubInternalConfigurationParameters))
    }

    /**
     * This one setting is registered under a single key.
     */
    val dontCreateLocalAdminAccount by booleanParameter(
            "Reset the default \"admin\" account and its permissions, enable built-in authorization if it was disabled "
    ) {
        key("jetbrains.hub.admin.skip")
        apply(HubInternalConfigurationParametersDontCreateLocalAdminAccountClosure2x1(this@HubInternalConfigurationParameters))
    }

    /**
     * Delegates to intParameter, so the value is read as an integer rather than a string.
     */
    val defaultMaxOfRecordsForRestApi by intParameter("Default maximum amount of records to be returned by JetPass REST API") {
        key("jetbrains.hub.rest.defaultTop")
        key("jetbrains.jetpass.rest.defaultTop")
        apply(HubInternalConfigurationParametersDefaultMaxOfRecordsForRestApiClosure2x1(this@HubInternalConfigurationParameters))
    }
    
    val autoverifiedServiceIds by stringParameter("Comma-separated list of service Ids that will be automatically verified on creation") {
        key("jetbrains.hub.verifiedServiceIds")
        key("jetbrains.jetpass.verifiedServiceIds")
        key("verifiedServiceIds", documented = false)
        apply(HubInternalConfigurationParametersAutoverifiedServiceIdsClosure2x1(this@HubInternalConfigurationParameters))
    }

    val masterServiceId by stringParameter("Id of a service that hosts this Hub") {
        key("jetbrains.hub.masterServiceId")
        key("jetbrains.jetpass.masterServiceId")
        // Three keys are listed here: a jetbrains.hub key and two jetbrains.jetpass keys.
        key("jetbrains.jetpass.hostServiceId")
        apply(HubInternalConfigurationParametersMasterServiceIdClosure2x1(this@HubInternalConfigurationParameters))
    }

    /**
     * Passes the closure object directly as the second argument instead of a builder lambda, so no
     * keys are declared in this file. The same form is used for the performance log, debug mode,
     * source map, Xodus cipher and widgets repository parameters.
     */
    val logsFolder by stringParameter("Logs folder", HubInternalConfigurationParametersLogsFolderClosure2)

    val enablePerformanceLogs by booleanParameter("Enable performance logs", HubInternalConfigurationParametersEnablePerformanceLogsClosure2)

    /**
     * The ${'$'} template inserts a literal dollar sign, so the description text reads
     * "${catalina.base}/logs" instead of Kotlin trying to interpolate catalina.base.
     */
    val pathToPerformanceLogs by stringParameter("Path to performance logs. The default path is {{${'$'}{catalina.base}/logs}}",
            HubInternalConfigurationParametersPathToPerformanceLogsClosure2)

    /**
     * Two string literals are joined with a newline, so the description's second line holds the
     * reference link text.
     */
    val defaultSSLProtocol by stringParameter("Default SSL Protocol\n" +
            "[See Java SSL][http://docs.oracle.com/javase/7/docs/technotes/guides/security/StandardNames.html#SSLContext]"
    ) {
        key("jetbrains.hub.ssl.protocol")
        key("jetbrains.jetpass.ssl.protocol")
        apply(HubInternalConfigurationParametersDefaultSSLProtocolClosure2x1(this@HubInternalConfigurationParameters))
    }

    val confDirectoryPath by stringParameter("Conf directory path") {
        key("jetbrains.hub.backup.confLocation")
        key("jetbrains.jetpass.backup.confLocation")
        apply(HubInternalConfigurationParametersConfDirectoryPathClosure2x1(this@HubInternalConfigurationParameters))
    }

    val backupCronExpression by stringParameter("Backup cron expression") {
        key("jetbrains.hub.backup.cron")
        apply(HubInternalConfigurationParametersBackupCronExpressionClosure2x1(this@HubInternalConfigurationParameters))
    }

    val backupFilesRotation by intParameter(
            "Backup files rotation. Set positive integer value to keep that count of backup files, 0 \u2013 to turn rotation off"
    ) {
        key("jetbrains.hub.backup.countToKeep")
        apply(HubInternalConfigurationParametersBackupFilesRotationClosure2x1(this@HubInternalConfigurationParameters))
    }

    val defaultGitHubAuthModuleScope by stringParameter("Default Github Auth Module Scope") {
        key("jetbrains.hub.github.scope.default")
        apply(HubInternalConfigurationParametersDefaultGitHubAuthModuleScopeClosure2x1(this@HubInternalConfigurationParameters))
    }

    /**
     * The explicit Boolean? type makes the delegate's nullable result visible at the declaration,
     * so callers have to handle null as well as true and false.
     */
    val isExternalAuthenticationDisabled: Boolean? by booleanParameter("Is external authentication disabled") {
        key("jetbrains.hub.auth.external.disabled")
        apply(HubInternalConfigurationParametersIsExternalAuthenticationDisabledClosure2x1(this@HubInternalConfigurationParameters))
    }

    val isDebugModeEnabled by booleanParameter("Is debug mode enabled", HubInternalConfigurationParametersIsDebugModeEnabledClosure2)

    val sourceMapsUriPattern by stringParameter("URI pattern for js/css source map loading",
            HubInternalConfigurationParametersSourceMapsUriPatternClosure2)

    /**
     * Accepts a jetbrains.hub key and a jetbrains.youtrack key, and sets hideInLogs = true before
     * the closure is applied.
     */
    val showHiddenFeatures by booleanParameter("Show hidden features in the features page") {
        key("jetbrains.hub.features.hidden.show")
        key("jetbrains.youtrack.dangerousFeatures")
        hideInLogs = true
        apply(HubInternalConfigurationParametersShowHiddenFeaturesClosure2x1(this@HubInternalConfigurationParameters))
    }

    /**
     * The Xodus cipher id, key and basic IV come only from their closure objects, and the IV is
     * read through longParameter as a 64-bit number.
     */
    val xodusCipherId by stringParameter("Xodus exodus.cipherId environment configuration parameter", HubInternalConfigurationParametersXodusCipherIdClosure2)

    val xodusCipherKey by stringParameter("Xodus exodus.cipherKey environment configuration parameter", HubInternalConfigurationParametersXodusCipherKeyClosure2)

    val xodusCipherBasicIV by longParameter("Xodus exodus.cipherBasicIV environment configuration parameter", HubInternalConfigurationParametersXodusCipherBasicIVClosure2)

    val widgetsRepositoryUrl by stringParameter("Widgets repository URL", HubInternalConfigurationParametersWidgetsRepositoryUrlClosure2)

    val installationType by stringParameter("Hub installation type") {
        key("jetbrains.hub.installation.type")
        apply(HubInternalConfigurationParametersInstallationTypeClosure2x1(this@HubInternalConfigurationParameters))
    }
    
    /**
     * Sets hideInLogs = true, the same as showHiddenFeatures.
     */
    val disableNotificationsAndExternalAuth by booleanParameter("Start Hub with disabled SMTP/Jabber and external auth modules") {
        key("jetbrains.hub.internal.userDatabase")
        hideInLogs = true
        apply(HubInternalConfigurationParametersDisableNotificationsAndExternalAuthClosure2x1(this@HubInternalConfigurationParameters))
    }

    /**
     * The JBA migration switch, URL and token each use their own single
     * jetbrains.hub.jba.migration key.
     */
    val enableJbaMigration by booleanParameter("Enable JBA identifiers migration") {
        key("jetbrains.hub.jba.migration.enabled")
        apply(HubInternalConfigurationParametersEnableJbaMigrationClosure2x1(this@HubInternalConfigurationParameters))
    }

    val jbaMigrationUrl by stringParameter("JBA identifiers migration url") {
        key("jetbrains.hub.jba.migration.url")
        apply(HubInternalConfigurationParametersJbaMigrationUrlClosure2x1(this@HubInternalConfigurationParameters))
    }

    val jbaMigrationToken by stringParameter("JBA identifiers migration token") {
        key("jetbrains.hub.jba.migration.token")
        apply(HubInternalConfigurationParametersJbaMigrationTokenClosure2x1(this@HubInternalConfigurationParameters))
    }
}
