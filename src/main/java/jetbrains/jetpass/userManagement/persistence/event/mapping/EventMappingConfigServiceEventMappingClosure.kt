/*
 * Tells a type descriptor builder how the fields of a service entity pair up with the fields of
 * the API-side service. It is a stateless singleton that is called with a builder, maps the UUID
 * first, and then registers each field pair in turn.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

internal object EventMappingConfigServiceEventMappingClosure : (TypeDescriptorBuilder<out XdService, out Service>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<out XdService, out Service>) {
        builder.mapUUIDObject()
        builder.map(EventMappingConfigServiceEventMappingClosure1x1, EventMappingConfigServiceEventMappingClosure1x2)
        builder.map(EventMappingConfigServiceEventMappingClosure1x3, EventMappingConfigServiceEventMappingClosure1x4)
        builder.map(EventMappingConfigServiceEventMappingClosure1x5, EventMappingConfigServiceEventMappingClosure1x6)
        builder.map(EventMappingConfigServiceEventMappingClosure1x7, EventMappingConfigServiceEventMappingClosure1x8)
        builder.map(EventMappingConfigServiceEventMappingClosure1x9, EventMappingConfigServiceEventMappingClosure1x10)
        builder.map(EventMappingConfigServiceEventMappingClosure1x11, EventMappingConfigServiceEventMappingClosure1x12)
        // This is the only pair in this closure that goes through mapSecret instead of map.
        builder.mapSecret(EventMappingConfigServiceEventMappingClosure1x13, EventMappingConfigServiceEventMappingClosure1x14)
        // A null second argument leaves this field with no API-side counterpart.
        builder.map(EventMappingConfigServiceEventMappingClosure1x15, null)
    }
}
