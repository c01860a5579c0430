/*
 * Exposes one user's agile profile as a REST entity whose properties are delegates over the
 * wrapped profile. The six view settings read and write straight through to the profile. The last
 * visited board and the favorite boards are read-only and wrapped as Agile resources. updateFrom
 * copies only the six settings from the posted entity. Reading any property or the id dereferences
 * profile, so it must be set for those calls.
 */
package jetbrains.youtrack.agile.rest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty
import jetbrains.youtrack.agile.profile.AgileUserProfile as Profile

/**
 * The board view settings of one user, read from and written to that user's profile.
 */
@RestPublic
open class AgileUserProfile(@get:JsonIgnore val profile: Profile? = null) : DelegateProvider<AgileUserProfile>() {

    /**
     * The id is that of the profile's owning user, not of the profile entity.
     */
    override val id: String get() = profile!!.owner.entity.toIdString()

    open var detailLevel: Int by profileValue(Profile::detailLevel)
    open var isTVMode: Boolean by profileValue(Profile::isTVMode)
    open var extendedColorCoding: Boolean by profileValue(Profile::extendedColorCoding)
    open var showTagsOnCards: Boolean by profileValue(Profile::showTagsOnCards)
    open var showCommentCount: Boolean by profileValue(Profile::showCommentCount)
    open var additionalFieldsToShow: Int by profileValue(Profile::additionalFieldsToShow)

    open val lastVisitedAgile: Agile? by readOnlyDelegate { profile!!.lastVisitedAgile?.let { wrap(it) } }
    open val favoriteAgileBoards: List<Agile> by readOnlyDelegate { profile!!.favoriteAgileBoards.asSequence().map { wrap(it) }.toList() }

    /**
     * No access check is made here: any caller may read and update whatever profile this object
     * wraps.
     */
    override fun canAccess(): Boolean = true

    override fun canUpdate(): Boolean = true

    /**
     * Only the six view settings are copied; lastVisitedAgile and favoriteAgileBoards have no
     * setters and are never written from a request.
     */
    override fun updateFrom(that: Entity) {
        apply(that, AgileUserProfile::detailLevel)
        apply(that, AgileUserProfile::isTVMode)
        apply(that, AgileUserProfile::extendedColorCoding)
        apply(that, AgileUserProfile::showTagsOnCards)
        apply(that, AgileUserProfile::showCommentCount)
        apply(that, AgileUserProfile::additionalFieldsToShow)
    }

    /**
     * Turns a store board into its Agile REST resource.
     */
    private fun wrap(agile: XdEntity) = XodusDatabase.wrap(Agile::class.java, agile.entity)

    /**
     * Builds a delegate that reads or writes the given profile property on every access, so no
     * value is held in this object itself.
     */
    private fun <T> profileValue(member: KMutableProperty1<Profile, T>) = delegate {
        object : PropertyDelegate<AgileUserProfile, T>() {
            override fun getValue(thisRef: AgileUserProfile, property: KProperty<*>): T = member.get(thisRef.profile!!)

            override fun setValue(thisRef: AgileUserProfile, property: KProperty<*>, value: T) = member.set(thisRef.profile!!, value)
        }
    }
}
