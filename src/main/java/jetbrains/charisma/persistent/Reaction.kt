package jetbrains.charisma.persistent

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.persistent.reaction.XdReaction

/**
 * A reaction on a comment as the REST API shows it; whoever may read the comment may read it.
 */
@RestPublic
open class Reaction : DatabaseEntity() {
    override val xdEntity: XdReaction by entityDelegate()

    var reaction: String? by string()

    override fun canAccess(): Boolean = true

    override fun canUpdate(): Boolean = xdEntity.author == xdLoggedInUser
}
