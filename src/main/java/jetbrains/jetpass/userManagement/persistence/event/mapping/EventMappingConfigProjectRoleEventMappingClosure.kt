/*
 * A function object that takes a descriptor builder for XdProjectRole. It calls mapUUIDObject,
 * then maps the stored holder property to the ProjectRole owner accessor.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole

internal object EventMappingConfigProjectRoleEventMappingClosure : (TypeDescriptorBuilder<XdProjectRole, out ProjectRole>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdProjectRole, out ProjectRole>) {
        with(builder) {
            mapUUIDObject()

            map(XdProjectRole::holder, ProjectRole::getOwner)
        }
    }
}
