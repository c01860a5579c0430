/*
 * Reads the hosted flag from a system property once and exposes it to Kotlin and Java callers.
 */
package jetbrains.youtrack.core

val isYoutrackHosted: Boolean = java.lang.Boolean.getBoolean("jetbrains.youtrack.hosted")

/**
 * The JVM name differs because the property's getter already uses isYoutrackHosted.
 */
@JvmName("youtrackHosted")
fun isYoutrackHosted(): Boolean = isYoutrackHosted
