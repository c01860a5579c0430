/*
 * Counters for successful and failed logins by auth type, and for permanent-token client use.
 */
package jetbrains.jetpass.auth.module.dnq.metrics

interface AuthMetrics {
    fun incLoginMeter(authType: String)
    fun incFailedLoginMeter(authType: String)
    fun incPermanentTokenClientsUsage()
}
