/*
 * Returns a fixed example activities request with a fields selection and a categories filter,
 * joined by an escaped ampersand.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x2x2x2x1: () -> String {
    override fun invoke(): String {
        return "https://tracker.example/youtrack/api/issues/2-31/activities?fields=id,author(name,login),timestamp,target(id,text),authorGroup(id,name)&amp;categories=CommentsCategory,IssueCreatedCategory,SummaryCategory,WorkItemCategory,ProjectCategory,IssueVisibilityCategory,AttachmentsCategory"
    }
}
