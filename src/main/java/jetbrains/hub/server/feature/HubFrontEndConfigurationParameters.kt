/*
 * Defines the Hub server's boolean front-end switches. Most hide a page, menu, module or selector,
 * and a few turn features on. Each flag is a property delegated to booleanParameter with a display
 * label and a configuration object. The base ConfigurationParameters gets the naming context and
 * the servlet context. With no arguments, these come from createDefaultContext() and from the
 * current WebLocalScope container, which is null when there is none. Reading a flag calls its
 * delegate's getValue on each access.
 */
package jetbrains.hub.server.feature

import javax.naming.InitialContext
import javax.servlet.ServletContext

import jetbrains.jetpass.service.bean.JetPassMainAppImpl
import jetbrains.jetpass.spring.bean
import jetbrains.mps.webr.configuration.parameters.runtime.ConfigurationParameters
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.booleanParameter
import webr.framework.controller.WebLocalScope

/**
 * Hub-specific configuration parameters for the front end.
 */
class HubFrontEndConfigurationParameters(ic: InitialContext? = createDefaultContext(), context: ServletContext? = WebLocalScope.getNullableContainer()?.context) : ConfigurationParameters(ic, context) {
  /**
   * Obtained through the bean() delegate rather than the constructor, so callers building this
   * class never pass it; internal keeps it visible only inside the module.
   */
  internal val jetPass: JetPassMainAppImpl by bean()

  /**
   * The string is the human-readable description, and the trailing object supplies the rest of the
   * parameter's setup; this label-plus-object form repeats for every flag except
   * disableChecksForUpdates.
   */
  val isServicesMenuHidden by booleanParameter("Hide Services Menu", HubFrontEndConfigurationParametersIsServicesMenuHiddenClosure2)

  val isJabberConfigHidden by booleanParameter("Hide Jabber Configuration", HubFrontEndConfigurationParametersIsJabberConfigHiddenClosure2)

  val isSSHPublicKeysHidden by booleanParameter("Hide SSH Public Keys", HubFrontEndConfigurationParametersIsSSHPublicKeysHiddenClosure2)

  val showGroupsAsList by booleanParameter("Show Groups as List", HubFrontEndConfigurationParametersShowGroupsAsListClosure2)

  val isJBAModuleHidden by booleanParameter("Hide JetBrains Account auth module from list of modules", HubFrontEndConfigurationParametersIsJBAModuleHiddenClosure2)

  val isAddLicenseButtonHidden by booleanParameter("Hide Add License button from /licenses page", HubFrontEndConfigurationParametersIsAddLicenseButtonHiddenClosure2)

  /**
   * Silences the inspection about a public property whose inferred type is a platform type.
   */
  @Suppress("HasPlatformType")
  val disableChecksForUpdates by booleanParameter("Disable checks for updates") {
    // This is the only flag here that sets its key explicitly; the others leave key selection to
    // their configuration objects and the delegate.
    key("jetbrains.hub.check.for.update.disable")
    // The qualified this is required because a bare this inside the block refers to the block's
    // receiver, not to this configuration instance.
    apply(HubFrontEndConfigurationParametersDisableChecksForUpdatesClosure2x1(this@HubFrontEndConfigurationParameters))
  }

  val isHostedInstance by booleanParameter("Is it a cloud/hosted instance?", HubFrontEndConfigurationParametersIsHostedInstanceClosure2)

  val allowCreateOnlyOneGitHubAuthModuleFromUI by booleanParameter("Allow create only one GitHub auth module from UI", HubFrontEndConfigurationParametersAllowCreateOnlyOneGitHubAuthModuleFromUIClosure2)

  val isAnonymousStatisticIsGathered by booleanParameter("Enable anonymous feature usage statistics gathering", HubFrontEndConfigurationParametersIsAnonymousStatisticIsGatheredClosure2)

  val enableTeamCityInProjectWizard by booleanParameter("Enable TeamCity in Project Wizard", HubFrontEndConfigurationParametersEnableTeamCityInProjectWizardClosure2)

  val isClientCertificateModuleHidden by booleanParameter("Hide Client Certificate auth module from list of modules", HubFrontEndConfigurationParametersIsClientCertificateModuleHiddenClosure2)

  val isUserLocaleSelectorHidden by booleanParameter("Hide per-user locale selector on the user profile page", HubFrontEndConfigurationParametersIsUserLocaleSelectorHiddenClosure2)

  val areOrganizationsHidden by booleanParameter("Hide organizations", HubFrontEndConfigurationParametersAreOrganizationsHiddenClosure2)

  val isUserAgreementHidden by booleanParameter("Hide end user license agreement configuration page", HubFrontEndConfigurationParametersIsUserAgreementHiddenClosure2)

  val isSamlIdpHidden by booleanParameter("Hide SAML identity provider configuration page. Doesn't affect SAML auth modules", HubFrontEndConfigurationParametersIsSamlIdpHiddenClosure2)

  val areCustomWidgetsHidden by booleanParameter("Hide custom widgets configuration page from the menu", HubFrontEndConfigurationParametersAreCustomWidgetsHiddenClosure2)

  val isMetricsPageHidden by booleanParameter("Hide metrics page", HubFrontEndConfigurationParametersIsMetricsPageHiddenClosure2)

  val isSettingsPageHidden by booleanParameter("Hide settings page", HubFrontEndConfigurationParametersIsSettingsPageHiddenClosure2)

  val isBackupPageHidden by booleanParameter("Hide backups page", HubFrontEndConfigurationParametersIsBackupPageHiddenClosure2)

  val isLicensesPageHidden by booleanParameter("Hide licenses page", HubFrontEndConfigurationParametersIsLicensesPageHiddenClosure2)

  val isRolesPageHidden by booleanParameter("Hide roles page", HubFrontEndConfigurationParametersIsRolesPageHiddenClosure2)

  /**
   * The label text is kept exactly as written, since it is what users see; a new flag would follow
   * the same delegated form as the ones above.
   */
  val isProjectsPageHidden by booleanParameter("Hide proejcts page", HubFrontEndConfigurationParametersIsProjectsPageHiddenClosure2)
}
