/*
 * Ties a feature flag to the SystemFeature interface and adds nothing to the base wrapper.
 */
package jetbrains.jetpass.dao.dnq.api.feature

import jetbrains.jetpass.api.feature.SystemFeature
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.feature.FeatureFlag

class JetPassSystemFeature(flag: FeatureFlag, container: JetPassDAOContainer) : JetPassHubFeature(flag, container), SystemFeature
