/*
 * Sets up the XdHubFeature to ScopedFeature mapping with the builder's UUID object handling only.
 * It holds no state, so a single object is shared.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.feature.ScopedFeature
import jetbrains.jetpass.userManagement.persistence.dnq.feature.XdHubFeature

internal object EventMappingConfigHubFeatureEventMappingClosure : (TypeDescriptorBuilder<XdHubFeature, ScopedFeature>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdHubFeature, ScopedFeature>) {
        builder.mapUUIDObject()
    }
}
