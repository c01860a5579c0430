/*
 * Runs the attribute sync for one user's persisted LDAP details and decides which failures stop
 * the whole sync. When invoked with a TransientStoreSession, it checks the cancellation token and
 * then calls module.syncSpecificUser. LDAP exceptions are sorted by their code. Bind, connection,
 * filter and missing-credential errors are logged and rethrown. Fetch failures and unknown codes
 * are only logged. Data access and constraint errors are logged and swallowed, and any other
 * exception is logged and rethrown.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.jetpass.auth.module.ldap.dnq.client.LdapAuthenticationException
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.userManagement.userJob.CancellationToken

/**
 * Holds the job's cancellation token, the module that performs the sync, and the details of the
 * single user being synced.
 */
internal class XdLdapAuthModuleSyncUserAttributesClosure1x1x1(
        private val cancellationToken: CancellationToken,
        private val module: XdLdapAuthModule,
        private val persistedDetails: XdLdapUserDetails
) : (TransientStoreSession) -> Unit {
    override fun invoke(it: TransientStoreSession) {
        // Catch order matters: the typed handlers run before the catch-all, which rethrows, so
        // moving it up would abort the sync on errors that are now skipped.
        try {
            // Checked before contacting LDAP so that a cancelled job does no further work for this
            // user.
            cancellationToken.checkCanceled()
            module.syncSpecificUser(persistedDetails)
        } catch (ex: LdapAuthenticationException) {
            // The code alone picks the outcome: rethrowing ends the whole sync, while returning
            // normally lets the sync go on for other users.
            when (ex.code) {
                "ldap-bind-user-invalid" -> {
                    logger.warn(ex) {
                        "Sync of attributes for user details ${persistedDetails.userId}(${persistedDetails.xdId}) failed, " +
                                "bind user is invalid, the whole sync was aborted"
                    }
                    // Rethrows the same instance so the caller still sees the original code.
                    throw ex
                }
                "ldap-auth-failed" -> {
                    logger.warn(ex) {
                        "Sync of attributes for user details ${persistedDetails.userId}(${persistedDetails.xdId}) failed, " +
                                "something is wrong with LDAP service - unknown host, communication exception or service unavailable, " +
                                "the whole sync was aborted."
                    }
                    throw ex
                }
                "ldap-invalid-filter" -> {
                    logger.warn(ex) {
                        "Sync of attributes for user details ${persistedDetails.userId}(${persistedDetails.xdId}) failed, " +
                                "error in the LDAP search filter, the whole sync was aborted"
                    }
                    throw ex
                }
                "ldap-user-fetch" -> {
                    // This is the only named code that does not rethrow, so a failed fetch of one
                    // user is treated as local to that user.
                    logger.warn(ex) {
                        "Sync of attributes for user details ${persistedDetails.userId}(${persistedDetails.xdId}) failed, " +
                                "cannot get user due to LDAP failure" +
                                "continue sync for others"
                    }
                }
                "ldap-bind-user-missing" -> {
                    logger.warn(ex) {
                        "Sync of attributes for user details ${persistedDetails.userId}(${persistedDetails.xdId}) failed, " +
                                "Bind User DN or password is missing, the whole sync was aborted"
                    }
                    throw ex
                }
                else -> logger.warn(ex) {
                    "Ldap Authentication Exception during sync of attributes for user details " +
                            "${persistedDetails.userId}(${persistedDetails.xdId}), continue sync for others"
                }
            }
        } catch (ex: DataAccessException) {
            // Swallowed, so a persistence failure for one user's details does not stop the others.
            logger.warn(ex) {
                "Data Access Exception during sync of attributes for user details " +
                        "${persistedDetails.userId}(${persistedDetails.xdId}), continue sync for others"
            }
        } catch (ex: ConstraintsValidationException) {
            // Also swallowed, so failed entity constraints only affect this user's details.
            logger.warn(ex) {
                "Constraints Validation Exception during sync of attributes for user details " +
                        "${persistedDetails.userId}(${persistedDetails.xdId}), continue sync for others"
            }
        } catch (ex: Exception) {
            logger.warn(ex) {
                "Unexpected Exception during sync of attributes for user details " +
                        "${persistedDetails.userId}(${persistedDetails.xdId}), the whole sync was aborted"
            }
            // Any exception not classified above propagates and aborts the sync.
            throw ex
        }
    }
}
