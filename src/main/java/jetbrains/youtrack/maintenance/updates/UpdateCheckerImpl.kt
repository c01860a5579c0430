/*
 * Runs a background check for a newer release build and keeps the outcome for callers to read.
 * checkForUpdate submits a job named jobName that asks UpdateRest for a newer RELEASE channel
 * build. It passes license, environment and version data as query parameters. The job then stores
 * an available, nothing-found or failed result in recentResult. isChecking asks the job container
 * about that same job name.
 */
package jetbrains.youtrack.maintenance.updates

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.executor.UserActionJobContainer
import jetbrains.youtrack.api.misc.UpdateCheckResult
import jetbrains.youtrack.api.misc.UpdateChecker
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.license.CharismaLicenseChecker
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import webr.framework.controller.CentralManager

@LocalScoped
@Service("updateChecker")
class UpdateCheckerImpl : UpdateChecker {

    @Autowired
    private lateinit var updateRest: UpdateRest

    @Autowired
    private lateinit var jobContainer: UserActionJobContainer

    @Volatile
    override var recentResult: UpdateCheckResult = UpdateCheckResult.notAvailable()

    /**
     * Checks run only on non-hosted installations. The disable parameter stops them only when it
     * is exactly the string "true"; any other value leaves checks on.
     */
    override val isUpdateCheckRequired: Boolean get() {
        return (!ConfigurationUtil.isYoutrackHosted()
                && "true" != ConfigurationParameter.getParameter("jetbrains.youtrack.disableCheckForUpdate"))
    }

    override fun checkForUpdate() {
        jobContainer.submitJobIfAbsent(jobName) {
            // Every outcome, including an exception from the request, becomes a result object, so
            // each finished job replaces recentResult. The @Volatile annotation makes that write
            // visible to reading threads.
            this.recentResult = try {
                val newBuild = updateRest.getNewerBuild(productCode, ChannelStatus.RELEASE, newParams())
                if (newBuild != null) {
                    UpdateCheckResult.available(newBuild.build?.message, newBuild.build?.date, newBuild.url)
                } else {
                    UpdateCheckResult.nothingFoundToUpdate()
                }
            } catch (ex: Exception) {
                UpdateCheckResult.fail(ex)
            }
        }
    }

    /**
     * The user count uses Int.MAX_VALUE widened to Long as its sentinel, while the other counts
     * use Long.MAX_VALUE. String entries are always sent. The language tag "en-US" is sent as
     * "en_US".
     */
    private fun newParams(): Map<String, String> {
        return listOfNotNull(
                pairOf("u", CharismaLicenseChecker.getUserCount(), Integer.MAX_VALUE.toLong()),
                pairOf("i", CharismaLicenseChecker.getIssueCount(), Long.MAX_VALUE),
                pairOf("exp", CharismaLicenseChecker.getLicenseExpirationTime(), Long.MAX_VALUE),
                pairOf("upd", CharismaLicenseChecker.getLicenseFreeUpdateEnd(), Long.MAX_VALUE),
                "os" to System.getProperty("os.name", "UNKNOWN"),
                "inst" to System.getProperty("jetbrains.youtrack.installation-type", "UNKNOWN"),
                "v" to (ServiceLocator.getBean("centralManager") as CentralManager).getAppicationVersion(),
                "b" to centralManager.getAppicationBuild(),
                "lang" to localizer.locale.toLanguageTag().replace("-", "_"),
                "uuid" to transactional { xdApplicationMetaData.uuid }
        ).toMap()
    }

    // Values equal to undefinedValue are left out of the request parameters
    private fun pairOf(key: String, value: Long, undefinedValue: Long): Pair<String, String>? {
        // For example, pairOf("u", 25, 2147483647) gives "u" to "25", and a value of 2147483647
        // gives null, which listOfNotNull drops.
        return if (value != undefinedValue) key to value.toString() else null
    }

    /**
     * Uses the same jobName key that checkForUpdate submits under.
     */
    override val isChecking: Boolean
        get() = jobContainer.hasGlobalJob(jobName)

    companion object {
        const val jobName: String = "Check for update"
        const val productCode: String = "JT"
    }
}
