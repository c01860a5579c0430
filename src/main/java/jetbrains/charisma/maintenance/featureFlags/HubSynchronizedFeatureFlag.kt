package jetbrains.charisma.maintenance.featureFlags

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.pojo.api.feature.SystemFeatureImpl
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.features.FeatureFlag
import jetbrains.youtrack.api.features.FeatureFlagValue

/**
 * A flag whose state is copied to the embedded hub's flag of the same key, when the hub has one.
 */
interface HubSynchronizedFeatureFlag : FeatureFlag {

    fun syncToHub(enabled: Boolean) {
        val featureDAO = (ServiceLocator.getBean("daoContainer") as JetPassDAOContainer).jetPassFeatureDAO
        if (featureDAO.resolveOrNull(getPropertyName()) != null) {
            featureDAO.update(getPropertyName(), SystemFeatureImpl().apply { this.enabled = enabled })
        }
    }

    override fun onChange(newValue: FeatureFlagValue, oldValue: FeatureFlagValue) {
        syncToHub(newValue.isEnabled())
    }
}
