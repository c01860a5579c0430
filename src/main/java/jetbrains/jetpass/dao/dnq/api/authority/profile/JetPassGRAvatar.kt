/*
 * Exposes the email stored on a gravatar entity, read inside legacyTransactional. toString wraps
 * it as emailAvatar[...] and prints null when no email is set.
 */
package jetbrains.jetpass.dao.dnq.api.authority.profile

import jetbrains.jetpass.api.authority.profile.GRAvatar
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdGravatar

class JetPassGRAvatar(avatar: XdGravatar, container: JetPassDAOContainer) : JetPassBaseAvatar<XdGravatar>(avatar, container), GRAvatar {

    override fun getEmail(): String? {
        return legacyTransactional { avatar.email }
    }

    override fun toString(): String {
        return "emailAvatar[${email}]"
    }
}
