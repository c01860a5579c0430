/*
 * Command executor that removes a link of one prototype between each given issue and a fixed
 * target issue, with direction chosen by outward. presentation renders a localized HTML preview of
 * the removal, picking plural, new-issue or per-issue wording from the context's selected issues.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.charisma.main.getSize
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import webr.framework.function.HtmlStringUtil

class RemoveLinkCommandExecutor(private val ctx: IContext,
                                private val linkPrototype: XdIssueLinkPrototype,
                                private val outward: Boolean,
                                private val linked: XdIssue) : BaseCommandExecutor() {


  override fun execute(issue: XdIssue) {
    // Outward treats the executed issue as the source and the target as the destination; otherwise
    // the two roles swap.
    if (this.outward) {
      this.linkPrototype.unlink(issue, this.linked)
    } else {
      this.linkPrototype.unlink(this.linked, issue)
    }
  }

  override val debugDescription: String get() {
    return this.linkPrototype.getRoleName(this.outward)
  }

  override val presentation: String get() {
    val issues = this.ctx.selectedIssues
    val issuesSize = issues.getSize()
    val linkedIssueRef = this.linked.reference
    val linkName = "<span class=\"bold\">" + HtmlStringUtil.html(this.linkPrototype.getRoleName(this.outward)) + "</span>"

    // With more than one selected issue, for example 3, the message is count-based; otherwise only
    // the first selected issue is described, as a new issue while it is still a draft.
    if (issuesSize > 1) {
      return localizer.localizedMsg("RemoveLinkCommandExecutor.Remove_{count}_issues_{relates_to}_{issue}",
              issuesSize, linkName, linkedIssueRef)
    } else {
      val i = issues.first() as XdIssue
      if (i.isDraft) {
        return localizer.localizedMsg("RemoveLinkCommandExecutor.Remove_new_issue_{relates_to}_{issue}",
                linkName, linkedIssueRef)
      } else {
        return localizer.localizedMsg("RemoveLinkCommandExecutor.Remove_{issue}_{relates_to}_{issue}",
                i.idReadable, linkName, linkedIssueRef)
      }
    }
  }
}
