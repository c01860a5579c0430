package jetbrains.youtrack.localization.service

import jetbrains.jetpass.locale.FakeLocale
import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * The profiles that use the server's locale, having none of their own.
 */
internal val CrowdinInContextFeatureFlagSwitchToFakeLocaleClosure: FilteringContext.(XdUserProfile) -> XdSearchingNode = { it.locale eq null }

/**
 * The profiles set to an in-context localization locale.
 */
internal val CrowdinInContextFeatureFlagRestoreLocaleClosure: FilteringContext.(XdUserProfile) -> XdSearchingNode =
        { (it.locale?.language eq FakeLocale.ESPERANTO.lang) or (it.locale?.language eq FakeLocale.ZULU.lang) }
