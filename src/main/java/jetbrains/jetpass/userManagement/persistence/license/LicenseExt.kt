package jetbrains.jetpass.userManagement.persistence.license

import jetbrains.ring.license.License

/** Whether the licence sets no limit on users (as the licence checker reads it). */
fun License.isUnlimited(): Boolean = userCount == License.UNLIMITED

/** The users the licence allows: its users plus its reporters, the same limit the licence checker applies. */
fun License.getTotalUserCount(): Int = userCount + reporterCount
