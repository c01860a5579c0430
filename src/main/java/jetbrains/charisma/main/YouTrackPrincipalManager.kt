package jetbrains.charisma.main

import jetbrains.mps.webr.userManagement.runtime.PrincipalManagerImpl
import mu.KLogging

/**
 * The principal manager of the application: it can write the logged-in users to the log.
 */
open class YouTrackPrincipalManager : PrincipalManagerImpl() {
    companion object : KLogging()

    /**
     * Writes the number of logged-in users and each of them to the log.
     */
    fun dumpLoggedInUsers() {
        val principals = loggedInPrincipals
        logger.info { "Logged in users: ${principals.size}" }
        principals.forEach { logger.info { "Logged in: $it" } }
    }
}
