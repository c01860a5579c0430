/*
 * Maps URL avatar entities. Unlike the singleton closures, it holds an EventMappingConfig, so it
 * can call mapAvatar inside that config's scope before pairing the stored url with getAvatarUrl.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.URLAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdURLAvatar

internal class EventMappingConfigUrlAvatarEventMappingClosure(private val eventMappingConfig: EventMappingConfig) : (TypeDescriptorBuilder<XdURLAvatar, out URLAvatar>) -> Unit {

    override fun invoke(builder: TypeDescriptorBuilder<XdURLAvatar, out URLAvatar>) {
        with(eventMappingConfig) { builder.mapAvatar() }
        builder.map(XdURLAvatar::url, URLAvatar::getAvatarUrl)
    }

}
