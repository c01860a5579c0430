/*
 * Sets up the XdGravatar to GRAvatar mapping from the shared avatar mapping plus the
 * existenceChecked flag.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.GRAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdGravatar

internal class EventMappingConfigGrAvatarEventMappingClosure(private val config: EventMappingConfig) : (TypeDescriptorBuilder<XdGravatar, GRAvatar>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdGravatar, GRAvatar>) {
        // with(config) makes the config the receiver, so this needs an EventMappingConfig
        // instance.
        with(config) { builder.mapAvatar() }
        builder.map(GrAvatarExistenceCheckedProperty, null)
    }
}
