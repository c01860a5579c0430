/*
 * Sets up a type descriptor builder that pairs persisted XdProject properties with Project API
 * accessors. It calls mapUUIDObject first, then maps the created date to creationTime and the icon
 * to icon.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject

internal object EventMappingConfigProjectEventMappingClosure : (TypeDescriptorBuilder<out XdProject, out Project>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<out XdProject, out Project>) {
        with(builder) {
            mapUUIDObject()

            map(XdProject::created, Project::creationTime)

            map(XdProject::icon, Project::icon)
        }
    }
}
