/*
 * Read once at class load; only "true", in any case, enables dynamic boost.
 */
@file:JvmName("IssueScoreBoosterKt")

package jetbrains.youtrack.textindex.boost

val USE_DYNAMIC_BOOST: Boolean = java.lang.Boolean.getBoolean("jetbrains.dnq.textIndex.dynamicBoost")
