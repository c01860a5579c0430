package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.core.threading.IdentifierLocks
import jetbrains.jetpass.core.time.minute

/**
 * Shared by all LicenseSettings instances, so two objects with the same id still serialize.
 */
private val idLock = IdentifierLocks(gcAge = 1.minute)
/**
 * Calls for the same settings id run one at a time; an id unused for a minute has its lock dropped.
 */
fun <T> LicenseSettings.evalWithLock(action: () -> T): T = idLock.lock(id = this.id, action = action)
