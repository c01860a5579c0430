package jetbrains.youtrack.persistent

import java.util.Locale
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdNullableIntProp
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTimeZone

/**
 * The settings of a user: language, time zone, UI preferences and what the user is notified of.
 * Each user has one, made when the user is registered (UserProfileRegistrationHandler).
 */
open class XdUserProfile(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdUserProfile>("UserProfile", LegacyStoreContainer)

    var user: XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)

    private var localeTag by xdStringProp(dbName = "locale")
    private var timeZoneId by xdStringProp(dbName = "timeZone")

    /**
     * The language of the user; null for the server's default.
     */
    var locale: Locale?
        get() = localeTag?.let { Locale.forLanguageTag(it) }
        set(value) {
            localeTag = value?.toLanguageTag()
        }

    /**
     * The time zone of the user; the server's when none is set or the stored id is unknown.
     */
    var timeZone: DateTimeZone
        get() = timeZoneId?.let { id -> try { DateTimeZone.forID(id) } catch (e: IllegalArgumentException) { null } }
            ?: DateTimeZone.getDefault()
        set(value) {
            timeZoneId = value.id
        }

    var firstDayOfWeek by xdNullableIntProp()
    var filterFolder: XdIssueFolder? by xdLink0_1(XdIssueFolder, onTargetDelete = OnDeletePolicy.CLEAR)

    var uiTheme by xdStringProp()
    var propertiesOnTheLeft by xdBooleanProp()
    var useSimplifiedUI by xdBooleanProp()
    var useAbsoluteDates by xdBooleanProp()
    var unresolvedIssuesOnly by xdBooleanProp()
    var disableTrackingOnlineStatus by xdBooleanProp()
    var disableSilentApplySuggest by xdBooleanProp()
    var exceptionsCollapsed by xdBooleanProp()

    var disableEmailNotifications by xdBooleanProp()
    var disableJabberNotifications by xdBooleanProp()
    var disableMentionNotifications by xdBooleanProp()
    var disableMailboxIntegrationNotifications by xdBooleanProp()
    var enableDuplicateClusterNotifications by xdBooleanProp()
    var plainTextEmails by xdBooleanProp()
    var notifyMeOnMychanges by xdBooleanProp()
    var notAutoWatchOnVote by xdBooleanProp()
    var notAutoWatchOnComment by xdBooleanProp()
    var doAutoWatchOnUpdate by xdBooleanProp()
    var doAutoWatchOnFieldSet by xdBooleanProp()
    var doAutoWatchOnCreate by xdBooleanProp()

    /**
     * Set when mail to the user bounces; no more mail is sent then.
     */
    var emailBlocked by xdBooleanProp()
    var emailBlockReason by xdStringProp()

    /**
     * The projects whose issues the user may read, which boards made for the user take.
     */
    val relatedProjects: List<XdProject>
        get() = security.getProjects(user, Permission.READ_ISSUE, false)
}

/**
 * The profile of the user; one a user has not got from its registration is made on first read.
 */
val XdUser.profile: XdUserProfile
    @JvmName("profile") get() = XdUserProfile.query(XdUserProfile::user eq this).firstOrNull()
        ?: XdUserProfile.new { user = this@profile }

fun XdUser.getProfile(): XdUserProfile = profile

/**
 * The time zone of the user's profile; the server's for no user.
 */
fun XdUser?.timezone(): DateTimeZone = this?.profile?.timeZone ?: DateTimeZone.getDefault()

@JvmName("timezoneOf")
fun timezone(user: XdUser?): DateTimeZone = user.timezone()
