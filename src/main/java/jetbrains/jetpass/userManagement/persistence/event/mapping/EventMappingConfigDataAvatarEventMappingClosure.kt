/*
 * Configures mapping of XdDataAvatar to URLAvatar: the shared avatar mapping from the config, then
 * the data file paired with AvatarUrlFunction and the thumbnail with no function.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.URLAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdDataAvatar

class EventMappingConfigDataAvatarEventMappingClosure(private val config: EventMappingConfig) : (TypeDescriptorBuilder<XdDataAvatar, out URLAvatar>) -> Unit {

    override operator fun invoke(builder: TypeDescriptorBuilder<XdDataAvatar, out URLAvatar>) {
        with(config) { builder.mapAvatar() }

        builder.map(DataAvatarDataProperty, AvatarUrlFunction)
        builder.map(DataAvatarThumbnailProperty, null)
    }
}
