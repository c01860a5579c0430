/*
 * Configures how XdHistoryUUID entities map onto Alias objects: action and uuid are paired with
 * the Alias getters getAction and getId, while history and parent are registered with null instead
 * of an accessor.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Alias
import jetbrains.jetpass.userManagement.persistence.dnq.XdHistoryUUID

internal object EventMappingConfigAliasEventMappingClosure : Function1<TypeDescriptorBuilder<XdHistoryUUID, out Alias>, Unit> {

    override fun invoke(descriptorBuilder: TypeDescriptorBuilder<XdHistoryUUID, out Alias>) {
        descriptorBuilder.map(XdHistoryUUID::action, Alias::getAction)
        descriptorBuilder.map(XdHistoryUUID::history, null)
        descriptorBuilder.map(XdHistoryUUID::parent, null)
        descriptorBuilder.map(XdHistoryUUID::uuid, Alias::getId)
    }
}
