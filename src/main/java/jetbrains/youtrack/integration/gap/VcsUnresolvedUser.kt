/*
 * Wraps a bare user name as a User that always reports itself locked.
 */
package jetbrains.youtrack.integration.gap

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.user.XdUser

@RestPublic
open class VcsUnresolvedUser(private val userName: String? = null) : User() {
	override val xdEntity: XdUser
		get() = super.xdEntity

	/**
	 * A base id "x" with name "bob" gives "x.bob"; a null name leaves "x.".
	 */
	override val id: String
		get() = super.id + "." + (userName ?: "")

	open val name: String?
		get() = userName

	open val isLocked: Boolean
		get() = true
}
