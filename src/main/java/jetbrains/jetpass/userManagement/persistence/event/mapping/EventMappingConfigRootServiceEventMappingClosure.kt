/*
 * Supplies a single function object that takes a descriptor builder from XdRootService to Service
 * and registers a fixed series of pairings on it, each call pairing the shared reference objects
 * in this package. Each call to invoke repeats the same registrations in source order and returns
 * nothing.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import kotlin.jvm.internal.Lambda

// Maps the persistent root service fields onto the API service view
internal object EventMappingConfigRootServiceEventMappingClosure :
    Lambda<Unit>(1), (TypeDescriptorBuilder<XdRootService, out Service>) -> Unit {
    /**
     * Wraps the body in with, so every mapping call below goes to the builder passed in.
     */
    override fun invoke(descriptorBuilder: TypeDescriptorBuilder<XdRootService, out Service>) {
        with(descriptorBuilder) {
            // Adds the UUID mapping first, before any field pairing.
            mapUUIDObject()
            // Passes null as the second argument here and in the last call.
            map(EventMappingConfigRootServiceEventMappingClosure1x1, null)
            map(EventMappingConfigRootServiceEventMappingClosure1x2, EventMappingConfigRootServiceEventMappingClosure1x3)
            map(EventMappingConfigRootServiceEventMappingClosure1x4, EventMappingConfigRootServiceEventMappingClosure1x5)
            map(EventMappingConfigRootServiceEventMappingClosure1x6, EventMappingConfigRootServiceEventMappingClosure1x7)
            // Passes plain member references here instead of one of the shared reference objects.
            map(XdRootService::baseUrl, Service::getBaseUrls)
            map(EventMappingConfigRootServiceEventMappingClosure1x10, EventMappingConfigRootServiceEventMappingClosure1x11)
            map(EventMappingConfigRootServiceEventMappingClosure1x12, EventMappingConfigRootServiceEventMappingClosure1x13)
            // Uses mapSecret rather than map for the getSecret reference paired with the
            // secretSalt property.
            mapSecret(EventMappingConfigRootServiceEventMappingClosure1x14, EventMappingConfigRootServiceEventMappingClosure1x15)
            map(EventMappingConfigRootServiceEventMappingClosure1x16, null)
        }
    }
}
