package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.api.authority.InviteToken
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassIdItem
import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordRestoreToken

/**
 * The token that lets an invited user set its first password: its id is the code.
 */
class JetPassInviteToken(xd: XdPasswordRestoreToken, container: JetPassDAOContainer) :
    JetPassIdItem<XdPasswordRestoreToken>(xd, container), InviteToken {

    override fun getId(): String = transaction { xd.code }

    val user: User get() = transaction { container.jetPassUserDAO.wrapEntity(xd.user) }
}
