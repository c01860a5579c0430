package jetbrains.jetpass.userManagement.persistence.license

import jetbrains.ring.license.License

/** Whether the licence sets no limit on users (as the licence checker reads it). */
fun License.isUnlimited(): Boolean = userCount == License.UNLIMITED

/**
 * The users the licence allows: its users plus its reporters, the same limit the licence checker applies.
 * An unlimited licence gives [License.UNLIMITED] (Int.MAX_VALUE), which the checkers read as "no limit".
 */
fun License.getTotalUserCount(): Int = if (isUnlimited()) License.UNLIMITED else userCount + reporterCount

/** The same count, in the call form of the licence checkers and descriptors. */
@JvmName("getTotalUserCountOf")
fun getTotalUserCount(license: License): Int = license.getTotalUserCount()
