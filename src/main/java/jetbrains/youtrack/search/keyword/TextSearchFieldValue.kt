/*
 * Defines string names for the comments, attachments, code and work fields.
 */
package jetbrains.youtrack.search.keyword

const val COMMENTS_FIELD = "comments"
const val ATTACHMENTS_FIELD = "attachments"
const val CODE_FIELD = "code"
const val WORK_FIELD = "work"
