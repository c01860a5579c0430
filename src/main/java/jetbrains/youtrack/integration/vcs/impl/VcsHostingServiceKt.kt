/*
 * Flattens a processor's branch spec into one line joined by '|'; a null or blank spec gives an
 * empty string.
 */
@file:JvmName("VcsHostingServiceKt")

package jetbrains.youtrack.integration.vcs.impl

import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

val XdVcsHostingChangesProcessor.oneLineBranchSpec: String
    get() = branch?.takeIf { it.isNotBlank() }?.replace("\n", "|") ?: ""
