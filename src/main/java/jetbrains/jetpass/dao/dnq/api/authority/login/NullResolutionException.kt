/*
 * Builds the message for a failure where user resolution produced null even though user creation
 * was allowed, listing the auth module name, credentials, and the ids of any found details and
 * similar user.
 */
package jetbrains.jetpass.dao.dnq.api.authority.login

import jetbrains.jetpass.api.authority.login.TransientAuthAttempt
import jetbrains.jetpass.api.authority.module.Credentials

class NullResolutionException(credentials: Credentials, attempt: TransientAuthAttempt) :
    RuntimeException(createMessage(credentials, attempt)) {
    companion object {
        fun createMessage(credentials: Credentials, attempt: TransientAuthAttempt): String {
            val sb = StringBuilder("Resolve returned null value despite the user creation permission. Must be a business logic error. Details: \n")
            sb.append("Auth Module: " + attempt.authModule.name + '\n')
            sb.append("Credentials: $credentials\n")
            // A missing persisted record or similar user makes the safe call yield null, which
            // string concatenation prints as "null".
            sb.append("Found existing details: " + attempt.persistedUserDetails?.id + '\n')
            sb.append("Found similar user: " + attempt.similarUser?.id + '\n')
            return sb.toString()
        }
    }
}
