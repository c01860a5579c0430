/*
 * Defines the event category for issue comments, registered as a Spring component under the
 * "COMMENTS" key. The AddEntityCategoryMixin decides which events it matches.
 * IssueCommentCategoryMixin supplies the comment target and container handling. Each matched event
 * is reported against the predefined comments field and turned into a CommentActivityItem.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.charisma.keyword.predefinedFieldComments
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.CommentActivityItem
import org.springframework.stereotype.Component

@RestPublic
@Component
open class CommentsCategory : AbstractEventCategory("COMMENTS"), AddEntityCategoryMixin, IssueCommentCategoryMixin {

	/**
	 * Every comment event reports the same predefined comments field, whatever the event holds.
	 */
	override fun getField(e: Event): IField = predefinedFieldComments

	override fun createActivity(e: Event): CommentActivityItem = CommentActivityItem(e)

	/**
	 * Marks this category as the head of a group.
	 */
	override fun isGroupHead(): Boolean = true

	/**
	 * Names the AddEntityCategoryMixin implementation of match explicitly, so that mixin's rule
	 * decides which events count as comments.
	 */
	override fun match(e: Event): Boolean = super<AddEntityCategoryMixin>.match(e)

}
