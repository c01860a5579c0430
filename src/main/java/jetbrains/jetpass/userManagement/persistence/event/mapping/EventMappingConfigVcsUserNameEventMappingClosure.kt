/*
 * Maps the user that owns a VCS user name, passing a null getter so no API accessor is paired with
 * it.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.VCSUserName
import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName

internal object EventMappingConfigVcsUserNameEventMappingClosure
    : (TypeDescriptorBuilder<XdVCSUserName, out VCSUserName>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdVCSUserName, out VCSUserName>) {
        builder.map(XdVCSUserName::user, null)
    }
}
