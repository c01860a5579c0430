/*
 * Throttling settings: enabled flag, white list, limits on tracked keys and failures per key,
 * cooldown value and period, and the blocked keys.
 */
package jetbrains.jetpass.api.settings

interface ThrottlingSettings : Settings {
    val isEnabled: Boolean?
    val whiteList: Iterable<String>?
    val maxTrackingKeys: Int?
    val maxFailuresPerKey: Int?
    val cooldownValue: Int?
    val cooldownPeriodSec: Long?
    val blockedKeys: BlockedKeys?
}
