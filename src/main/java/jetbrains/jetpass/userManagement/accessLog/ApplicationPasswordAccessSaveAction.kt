/*
 * Records a login made with an application password. It copies the access time, address and user
 * agent from the login context onto the password entity, and stores the same time as the owning
 * user's last access.
 */
package jetbrains.jetpass.userManagement.accessLog

import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdApplicationPassword
import org.joda.time.DateTime

public class ApplicationPasswordAccessSaveAction(password: XdApplicationPassword, private val loginContext: LoginContext) : AccessSaveAction<XdApplicationPassword>(password) {

    override fun saveAccess() {
        // One DateTime is built and reused, so the password and its user get identical timestamps.
        val accessTime = DateTime(loginContext.getAccessTime())
        xd.lastAccessTime = accessTime
        xd.lastAccessAddress = loginContext.getAddress()
        xd.lastAccessUserAgent = loginContext.getUserAgent()
        xd.user.lastAccessTime = accessTime
    }
}
