/*
 * Declares the "COMMENT_VISIBILITY" category for issue comments with no body of its own;
 * everything it does comes from AbstractEventCategory, VisibilityCategoryMixin and
 * IssueCommentCategoryMixin.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.VisibilityCategoryMixin
import org.springframework.stereotype.Component

@Component
@RestPublic
class CommentVisibilityCategory : AbstractEventCategory("COMMENT_VISIBILITY"),
    VisibilityCategoryMixin,
    IssueCommentCategoryMixin
