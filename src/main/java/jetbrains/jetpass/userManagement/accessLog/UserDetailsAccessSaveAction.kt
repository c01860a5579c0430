/*
 * Records a login through user details. It copies the access time, address and user agent from the
 * login context onto the details entity, and gives the owning user the same last access time.
 */
package jetbrains.jetpass.userManagement.accessLog

import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import org.joda.time.DateTime

public class UserDetailsAccessSaveAction(userDetails: XdBaseUserDetails, private val loginContext: LoginContext) : AccessSaveAction<XdBaseUserDetails>(userDetails) {
    override fun saveAccess() {
        // One DateTime is built and reused, so the details and the user get identical timestamps.
        val accessTime = DateTime(loginContext.getAccessTime())
        xd.lastAccessTime = accessTime
        xd.lastAccessAddress = loginContext.getAddress()
        xd.lastAccessUserAgent = loginContext.getUserAgent()
        xd.user.lastAccessTime = accessTime
    }
}
