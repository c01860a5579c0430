/*
 * Sets up how an XdGlobalProject maps to the Project API type. The builder first gets its UUID
 * object handling. It then gets two property and getter pairs, the last pairing the stored icon
 * file with Project.icon.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject

internal object EventMappingConfigGlobalProjectEventMappingClosure : (TypeDescriptorBuilder<XdGlobalProject, Project>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdGlobalProject, Project>) {
        builder.mapUUIDObject()
        builder.map(EventMappingConfigGlobalProjectEventMappingClosure1x1, EventMappingConfigGlobalProjectEventMappingClosure1x2)
        builder.map(GlobalProjectIconProperty, GlobalProjectIconGetter)
    }
}
