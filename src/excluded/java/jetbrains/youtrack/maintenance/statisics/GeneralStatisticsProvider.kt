/*
 * Builds three maps of usage statistics for the common statistics contract: integer counts,
 * boolean settings and descriptive strings, each keyed by a name that starts with PREFIX. Every
 * getter reads persistent entities inside transactional: user profiles, projects, issues, users,
 * feature flags and application metadata. The integer map counts active profiles through filter
 * closures, and also counts projects, issues, per-locale users and per-flag users. The string
 * getter first folds over live web sessions outside the transaction. No mutable state is shared;
 * the helper properties are recomputed on every access.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.maintenance.featureFlags.featureFlagProvider
import jetbrains.charisma.maintenance.featureFlags.landToLiteFeatureFlag
import jetbrains.charisma.persistent.licenseLimitationProvider
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.statistics.StatisticsCommonParamsProvider
import jetbrains.exodus.query.LinkNotNull
import jetbrains.mps.webr.runtime.session.WebrSessionListenerImpl
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.features.FeatureFlag
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.xdAllUsersGroup
import jetbrains.youtrack.license.CharismaLicenseChecker
import jetbrains.youtrack.maintenance.ApplicationStatus
import jetbrains.youtrack.persistent.XdInaccessibleUserProfile
import jetbrains.youtrack.persistent.XdUserProfile

import kotlinx.dnq.query.contains
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.filterIsNotInstance
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.roughSize
import kotlinx.dnq.query.size

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.springframework.stereotype.Service

@Service
class GeneralStatisticsProvider: StatisticsCommonParamsProvider {

    /**
     * Looked up from ServiceLocator on every access instead of being injected; the cast throws if
     * the bean named "applicationStatus" has another type.
     */
    private val applicationStatus: ApplicationStatus
        get() = ServiceLocator.getBean("applicationStatus") as ApplicationStatus

    /**
     * A fresh UTC formatter is built on each access; the pattern carries no zone suffix, so epoch
     * 0 prints as "1970-01-01T00:00:00".
     */
    private val dateTimeFormatter: DateTimeFormatter
        get() = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZoneUTC()

    /**
     * The license-check user count; getIntParams reuses it both as ActiveUsersCount and for flags
     * aimed at the all-users group.
     */
    private val activeUsersCount
        get() = licenseLimitationProvider.userCountForLicenseCheck

    /**
     * Turns the locale tag into underscore form, e.g. "en-US" becomes "en_US". It feeds the
     * DefaultUserLanguage key and the ServerLanguage string.
     */
    private val serverLanguage
        get() = xdApplicationMetaData.locale.toLanguageTag().replace("-", "_")

    override fun getIntParams(): Map<String, Int> = transactional {
        val flags =  featureFlagProvider.flags
        // Keeps issues that are not deleted, not drafts and not in an archived project; both issue
        // counts use roughSize rather than size.
        val activeIssues = XdIssue.filter { (it.project.archived ne true) and (it.deleted ne true) and (it.draftOwner eq null) }
        // Profiles of inaccessible users are dropped here, so every per-user count below is taken
        // from this narrowed set.
        val activeProfiles = XdUserProfile.filter(GeneralStatisticsProviderIntParamsActiveProfilesClosure1x1).filterIsNotInstance(XdInaccessibleUserProfile)
        // The map is mutable because the apply block below adds locale and feature-flag entries
        // whose keys are only known at runtime.
        mutableMapOf(
                "${PREFIX}UsersWithLiteUI" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x1).size(),
                "${PREFIX}UsersWithClassicUI" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x2).size(),
                "${PREFIX}UsersWithONUnresolvedIssuesOnly" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x3).size(),
                "${PREFIX}UsersWithOFFUnresolvedIssuesOnly" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x4).size(),
                "${PREFIX}UsersWithDefaultTheme" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x5).size(),
                "${PREFIX}UsersWithDarculaTheme" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x6).size(),
                "${PREFIX}UsersWithExceptionsCollapsed" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x7).size(),
                "${PREFIX}UsersWithExceptionsUnCollapsed" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x8).size(),
                "${PREFIX}UsersWithPropertiesOnTheLeft" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x9).size(),
                "${PREFIX}UsersWithPropertiesOnTheRight" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x10).size(),
                "${PREFIX}UsersWithDisabledSilentApplySuggest" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x11).size(),
                "${PREFIX}UsersWithEnabledSilentApplySuggest" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x12).size(),
                "${PREFIX}UsersWithDisabledTrackingOnlineStatus" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x13).size(),
                "${PREFIX}UsersWithEnabledTrackingOnlineStatus" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x14).size(),
                "${PREFIX}UsersWithUseAbsoluteDates" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x15).size(),
                "${PREFIX}UsersWithNotUseAbsoluteDates" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x16).size(),
                "${PREFIX}LicenseUsersCount" to CharismaLicenseChecker.userCount,
                "${PREFIX}ActiveUsersCount" to activeUsersCount,
                "${PREFIX}AllUsersCount" to XdUser.allUsers.size(),
                "${PREFIX}ActiveProjectsCount" to XdProject.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x17).size(),
                "${PREFIX}ProjectsFromJiraCount" to XdProject.query(LinkNotNull("externalReferences")).size(),
                "${PREFIX}ArchivedProjectsCount" to XdProject.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x18).size(),
                "${PREFIX}IssuesCount" to activeIssues.roughSize(),
                "${PREFIX}IssuesWithMarkdownCount" to activeIssues.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x19).roughSize(),
                "${PREFIX}Uptime" to applicationStatus.uptime.toInt(),
                "${PREFIX}$serverLanguage-DefaultUserLanguage" to activeProfiles.filter(GeneralStatisticsProviderIntParamsIntParamsClosure1x20).size()
        ).apply {
            // When allLocales is null, no per-locale entries are added. Keys use the locale's own
            // string form, while the filter compares the stored profile locale against the
            // underscore tag.
            localizer.allLocales?.let {
                putAll(it.map { localeEntry ->
                    "${PREFIX}${localeEntry.locale}-UserLanguage" to activeProfiles.filter {
                        it.locale eq localeEntry.locale.toLanguageTag().replace("-", "_")
                    }.size()
                }.asIterable())
            }

            // A flag that targets the all-users group reports the license user count without a
            // query. Otherwise flatMapDistinct counts each user once, even when the user belongs
            // to several target groups.
            fun activeUsersCountForFlag(flag: FeatureFlag): Int {
                val targetGroups = flag.value.userGroups
                return if (targetGroups.contains(xdAllUsersGroup)) {
                    activeUsersCount
                } else {
                    targetGroups.flatMapDistinct { it.users }.size()
                }
            }
            // Key example: an internal flag shown as "New Board" becomes
            // "ytsa-Internal_New_Board". If two flags map to the same key, the later one
            // overwrites the earlier.
            flags.map {
                "${PREFIX}${if (it.isInternal) "Internal" else "Public"}_${it.displayedName.replace(" ", "_")}" to activeUsersCountForFlag(it)
            }.forEach {
                this[it.first] = it.second
            }
        }
    }

    /**
     * GlobalBanner is true only when the banner is enabled and its text is neither null nor empty.
     */
    override fun getBoolParams(): Map<String, Boolean> = transactional {
        mapOf(
                "${PREFIX}Hosted" to ConfigurationUtil.isYoutrackHosted(),
                "${PREFIX}RTL" to xdApplicationMetaData.rtlEnabled,
                "${PREFIX}GlobalBanner" to (xdApplicationMetaData.globalBannerEnabled && !xdApplicationMetaData.globalBanner.isNullOrEmpty()),
                "${PREFIX}UsersStartWithLiteUI" to landToLiteFeatureFlag.isEnabled
        )
    }

    /**
     * The session fold runs outside the transaction and starts from the server start time. With no
     * sessions, the result is the start time. With start 1000 and sessions last accessed at 900
     * and 1500, the result is 1500.
     */
    override fun getStringParams(): Map<String, String> {
        // Latest access time among current sessions, starting from the server start time
        val serverLastAccessTime = WebrSessionListenerImpl.getInstance().copiedSessions.fold(applicationStatus.startTime) { acc, session ->
            if (session.lastAccessedTime > acc) session.lastAccessedTime else acc
        }
        // A null default time zone is reported as the literal "default" rather than being left
        // out.
        return transactional {
            mapOf(
                    "${PREFIX}ServerLastAccessTime" to applyDateFormat(serverLastAccessTime),
                    "${PREFIX}ServerLanguage" to serverLanguage,
                    "${PREFIX}ServerTimeZone" to (xdApplicationMetaData.defaultTimeZoneId ?: "default"),
                    "${PREFIX}YTVersion" to centralManager.appicationVersion,
                    "${PREFIX}YTBuild" to centralManager.appicationBuild
            )
        }
    }

    /**
     * Epoch milliseconds are printed through dateTimeFormatter, so the result is always in UTC.
     */
    private fun applyDateFormat(time: Long) = dateTimeFormatter.print(DateTime(time))
    companion object {
        // Shared by every key in all three maps, so the statistics names stay in one namespace.
        private const val PREFIX = "ytsa-"
    }

}
