/*
 * Answers the licence checker's questions by reading live services on every call. Version parts
 * and build status come from the version string, counts come from the store inside a transaction,
 * and disk use comes from the storage size. Nothing is cached, so each getter reflects the state
 * at the moment of the check.
 */
package jetbrains.youtrack.license

import jetbrains.charisma.main.applicationReleaseDateManager
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.diskSpaceManagement
import jetbrains.charisma.persistent.licenseLimitationProvider
import jetbrains.ring.license.BuildStatus
import jetbrains.ring.license.Product
import jetbrains.ring.license.checker.ApplicationDescriptor
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.size

/**
 * The running tracker as the licence checks see it: its version and build from "centralManager",
 * its release date, and its users, projects, issues and database size as they are now.
 */
object YouTrackApplicationDescriptor : ApplicationDescriptor {
    private const val MEGABYTE = 1024L * 1024L

    /**
     * Splits the version at dots and turns any non-numeric part into 0; for example "5.2.beta"
     * gives [5, 2, 0].
     */
    private val version get() = centralManager.appicationVersion.split(".").map { it.toIntOrNull() ?: 0 }

    override fun getProduct() = Product.YOUTRACK

    override fun getReleaseDate() = applicationReleaseDateManager.releaseDateAsCaledar.timeInMillis

    override fun getMajorVersion() = version.getOrElse(0) { 0 }

    /**
     * A version without a dot has no second part, so the minor version is 0.
     */
    override fun getMinorVersion() = version.getOrElse(1) { 0 }

    override fun getBuildStatus(): BuildStatus {
        val version = centralManager.appicationVersion.lowercase()
        // The checks run in this order, so a version containing both "eap" and "rc" counts as EAP.
        // Each test is a substring match on the lowercased version.
        return when {
            version.contains("eap") -> BuildStatus.EAP
            version.contains("beta") -> BuildStatus.BETA
            version.contains("rc") -> BuildStatus.RELEASE_CANDIDATE
            else -> BuildStatus.RELEASE
        }
    }

    override fun getBuildNumber() = centralManager.appicationBuild.toIntOrNull() ?: 0

    override fun isHosted() = ConfigurationUtil.isYoutrackHosted()

    override fun getUsersNumber() = licenseLimitationProvider.userCountForLicenseCheck

    override fun getProjectNumber() = transactional { XdProject.all().size() }

    override fun getIssueNumber() = transactional { XdIssue.all().size().toLong() }

    /**
     * Whole megabytes, truncated: a storage size of 1.5 MB reports as 1.
     */
    override fun getDiskUsage() = (diskSpaceManagement.getStorageSize() / MEGABYTE).toInt()
}
