package jetbrains.charisma.persistent.security

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

/**
 * The visibility choices for the issues of a context.
 */
interface VisibilityOptionsProvider {
    /**
     * The groups that the issues of the context can be made visible to.
     */
    fun getAllGroups(context: IContext): Collection<XdUserGroup>
}

/**
 * Gives the visibility options of the logged-in user: the groups that the context allows to set as visible.
 */
@Component("visibilityOptionsProviderFactory")
open class VisibilityOptionsProviderFactory {
    open val provider: VisibilityOptionsProvider
        get() = object : VisibilityOptionsProvider {
            override fun getAllGroups(context: IContext) =
                    XdUserGroup.all().asSequence().filter { context.canBeSetAsVisibleFor(it) }.toList()
        }
}
