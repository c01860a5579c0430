/*
 * Answers whether automatic unloading is allowed at this moment.
 */
package jetbrains.youtrack.api.hosted

interface HostedAutoUnloadRestrictor {
    fun canAutoUnload(): Boolean
}
