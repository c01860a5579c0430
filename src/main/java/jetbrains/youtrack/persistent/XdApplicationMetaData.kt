package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.license.MultipartLicense
import kotlinx.dnq.XdEntity
import kotlinx.dnq.singleton.XdSingletonEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTimeZone
import java.util.Locale
import java.util.UUID

/**
 * The settings of the installation as a whole: its id, server locale and time zone, the global banner and the
 * licence data that the licence screens store.
 */
class XdApplicationMetaData(entity: Entity) : XdEntity(entity) {
    companion object : XdSingletonEntityType<XdApplicationMetaData>("ApplicationMetaData", LegacyStoreContainer) {
        override fun XdApplicationMetaData.initSingleton() {
            uuid = UUID.randomUUID().toString()
            maxExportItems = 100
        }

        /** The server locale. */
        val locale: Locale
            @JvmName("locale") get() = get().locale

        fun getLocale(): Locale = get().locale
    }

    /** The id of this installation. */
    var uuid by xdRequiredStringProp()

    /** The id of the installation in the user and permission service it is connected to. */
    var hubUuid by xdStringProp()

    /** The name that the licence is issued to. */
    var username by xdStringProp()

    var license by xdStringProp()

    /** The stored licence key read as its parts: the tracker's, the helpdesk agents' and reporters'. */
    val multipartLicense: MultipartLicense
        get() = MultipartLicense(license)

    var lNamePattern by xdStringProp()

    var domain by xdStringProp()

    /** The language tag of the server locale. */
    var localeTag by xdStringProp()

    var locale: Locale
        get() = localeTag?.let { Locale.forLanguageTag(it) } ?: ILocalizer.DEFAULT_LOCALE
        set(value) {
            localeTag = value.toLanguageTag()
        }

    /** The id of the server time zone; the time zone of the machine when not set. */
    var defaultTimeZoneId by xdStringProp()

    val timezone: DateTimeZone
        get() = defaultTimeZoneId?.let { DateTimeZone.forID(it) } ?: DateTimeZone.getDefault()

    /** The first day of the week, 0 for Sunday. */
    var defaultFirstDayOfWeek by xdIntProp()

    var defaultDateFieldFormat by xdStringProp()

    /** The most issues or links that one page of the old REST export and issue lists gives. */
    var maxExportItems by xdIntProp()

    var maxUploadFileSize by xdLongProp()

    var rtlEnabled by xdBooleanProp()

    var globalBannerEnabled by xdBooleanProp()

    var globalBanner by xdStringProp()

    var redirectToWelcomeForm by xdBooleanProp()

    /** Whether the installation has not been set up yet. */
    var isApplicationFirstRun by xdBooleanProp()
        @JvmName("getIsApplicationFirstRun") get
        @JvmName("setIsApplicationFirstRun") set

    /** The company logo shown instead of the default one, null for the default. */
    var logo by xdLink0_1(XdPersistentFile)

    fun isApplicationFirstRun(): Boolean = isApplicationFirstRun
}
