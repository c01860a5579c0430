/*
 * Exposes one user's article settings as a REST entity. showComments and showHistory store nothing
 * themselves; delegates read and write the matching properties of [profile]. updateFrom copies
 * only those two from incoming data. Both [profile] and [user] are lateinit, so they must be
 * assigned before any property is read or updated.
 */
package jetbrains.youtrack.article.gaprest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.persistence.user.profile.SecuredUserProfile
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty
import jetbrains.youtrack.article.profile.ArticlesUserProfile as Profile

/**
 * The article settings of one user, read from and written to that user's articles profile.
 */
@RestPublic
open class ArticlesUserProfile : DelegateProvider<ArticlesUserProfile>(), SecuredUserProfile {

    @JsonIgnore
    lateinit var profile: Profile

    @JsonIgnore
    override lateinit var user: XdUser

    override val id: String
        get() = "articlesProfile"

    open var showComments: Boolean by profileValue(Profile::showComments)
    open var showHistory: Boolean by profileValue(Profile::showHistory)

    override fun updateFrom(that: Entity) {
        apply(that, ArticlesUserProfile::showComments)
        apply(that, ArticlesUserProfile::showHistory)
    }

    /**
     * Builds a delegate bound to one profile property. Each get or set reaches thisRef.profile at
     * call time, so assigning a different [profile] redirects all later reads and writes.
     */
    private fun <T> profileValue(member: KMutableProperty1<Profile, T>) = delegate {
        object : PropertyDelegate<ArticlesUserProfile, T>() {
            override fun getValue(thisRef: ArticlesUserProfile, property: KProperty<*>): T = member.get(thisRef.profile)

            override fun setValue(thisRef: ArticlesUserProfile, property: KProperty<*>, value: T) = member.set(thisRef.profile, value)
        }
    }
}
