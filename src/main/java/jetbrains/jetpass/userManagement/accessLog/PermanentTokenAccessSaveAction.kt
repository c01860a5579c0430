/*
 * Sets a permanent token's last access time to the timestamp given when the action was created,
 * not the time it is flushed.
 */
package jetbrains.jetpass.userManagement.accessLog

import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import org.joda.time.DateTime

public class PermanentTokenAccessSaveAction(permanentToken: XdPermanentToken, private val timestamp: DateTime) : AccessSaveAction<XdPermanentToken>(permanentToken) {
    override fun saveAccess() {
        xd.lastAccessTime = timestamp
    }
}
