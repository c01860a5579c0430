/*
 * Configures resource event descriptors with a single call to the builder's mapUUIDObject, adding
 * no further property mappings of its own.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource

internal object EventMappingConfigResourceEventMappingClosure : Function1<TypeDescriptorBuilder<XdResource, out Resource>, Unit> {
    override fun invoke(event: TypeDescriptorBuilder<XdResource, out Resource>) {
        event.mapUUIDObject()
    }
}
