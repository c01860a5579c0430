package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.core.threading.IdentifierLocks
import jetbrains.jetpass.core.time.getMinute

/**
 * Shared by all LicenseSettings instances, so two objects with the same id still serialize.
 */
private val idLock = IdentifierLocks(timeToHoldLock = 1.getMinute())
/**
 * Calls for the same settings id run one at a time; the lock is held at most one minute.
 */
fun <T> LicenseSettings.evalWithLock(action: () -> T): T = idLock.lock(key = this.id, action = action)
