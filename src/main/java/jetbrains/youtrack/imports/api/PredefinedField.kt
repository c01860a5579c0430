/*
 * Lists the built-in document fields with their identifier string and FieldType, and flags saying
 * whether each is required, may hold several values, and applies to issues, articles or both.
 */
package jetbrains.youtrack.imports.api

/**
 * Unless an entry overrides them, it is optional, single-valued and issue-only, because issueField
 * defaults to true and articleField to false.
 */
enum class PredefinedField constructor(
    val fieldId: String,
    val type: FieldType,
    val required: Boolean = false,
    val multi: Boolean = false,
    val issueField: Boolean = true,
    val articleField: Boolean = false
) {
    /**
     * Only CREATED, AUTHOR and SUMMARY are required.
     */
    CREATED("created", FieldType.DATE_AND_TIME, required = true, articleField = true),
    AUTHOR("author", FieldType.USER, required = true, articleField = true),
    SUMMARY("summary", FieldType.STRING, required = true, articleField = true),
    DESCRIPTION("description", FieldType.TEXT),
    /**
     * CONTENT and PARENT set issueField to false, so they apply only to articles.
     */
    CONTENT("content", FieldType.TEXT, issueField = false, articleField = true),
    UPDATED_BY("updatedBy", FieldType.USER, articleField = true),
    UPDATED("updated", FieldType.DATE_AND_TIME, articleField = true),
    RESOLVED("resolved", FieldType.DATE_AND_TIME),
    LINKS("links", FieldType.LINK, multi = true),
    PARENT("parent", FieldType.LINK, issueField = false, articleField = true),
    COMMENTS("comments", FieldType.COMMENT, multi = true, articleField = true),
    ATTACHMENTS("attachments", FieldType.ATTACHMENT, multi = true, articleField = true),
    WORK_ITEMS("workItems", FieldType.WORK_ITEM, multi = true),
    /**
     * Passing issueField = true repeats the default, so REFERENCES applies to both issues and
     * articles.
     */
    REFERENCES("references", FieldType.REFERENCE, multi = true, issueField = true, articleField = true),
    VISIBLE_TO_USERS("visibleToUsers", FieldType.USER, multi = true, articleField = true),
    VISIBLE_TO_GROUPS("visibleToGroups", FieldType.GROUP, multi = true, articleField = true),
    WATCHERS("watchers", FieldType.USER, multi = true, articleField = true),
    VOTERS("voters", FieldType.USER, multi = true),
    TAGS("tags", FieldType.TAG, multi = true),
    PROJECT("project", FieldType.PROJECT, multi = false, articleField = true)
}
