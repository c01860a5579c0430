package jetbrains.charisma.event

import jetbrains.charisma.persistent.CommentReactionsFeedItem
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * The reactions that other users left on a user's comments, newest first.
 */
interface ReactionsFeedProvider {
    fun loadReactionsFeed(commentAuthor: XdUser, top: Int, skip: Int, skipOwnReactions: Boolean): Sequence<CommentReactionsFeedItem>
}
