/*
 * Supplies the event-mapping setup for XdWebauthnDevice as a function object that receives a
 * TypeDescriptorBuilder.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.WebauthnDevice
import jetbrains.jetpass.userManagement.persistence.dnq.webauthn.XdWebauthnDevice

internal object EventMappingConfigWebauthnDeviceEventMappingClosure :
    (TypeDescriptorBuilder<XdWebauthnDevice, out WebauthnDevice>) -> Unit {

    override fun invoke(builder: TypeDescriptorBuilder<XdWebauthnDevice, out WebauthnDevice>) {
        // The builder gets two mappings in order: the
        // EventMappingConfigWebauthnDeviceEventMappingClosure1x1 object first, then session, each
        // passed with null as its second argument.
        builder.map(EventMappingConfigWebauthnDeviceEventMappingClosure1x1, null)
        builder.map(XdWebauthnDevice::session, null)
    }
}
