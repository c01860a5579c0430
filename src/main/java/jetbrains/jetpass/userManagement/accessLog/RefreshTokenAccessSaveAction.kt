/*
 * Sets a refresh token's last access time to the timestamp given when the action was created, not
 * the time it is flushed.
 */
package jetbrains.jetpass.userManagement.accessLog

import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken
import org.joda.time.DateTime

public class RefreshTokenAccessSaveAction(refreshToken: XdRefreshToken, private val timestamp: DateTime) : AccessSaveAction<XdRefreshToken>(refreshToken) {
    override fun saveAccess() {
        xd.lastAccessTime = timestamp
    }

}
