/*
 * Command executor that links each given issue to one fixed target issue through a link prototype,
 * with direction chosen by outward. presentation builds a localized HTML preview from the
 * context's selected issues, using the reference extension for the target and picking wording by
 * selection size and draft state.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.charisma.main.getSize
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import webr.framework.function.HtmlStringUtil

class LinkCommandExecutor(private val ctx: IContext,
                          private val linkPrototype: XdIssueLinkPrototype,
                          private val outward: Boolean,
                          private val linked: XdIssue) : BaseCommandExecutor() {

  private fun getLinkName(): String {
    return this.linkPrototype.getRoleName(this.outward)
  }

  override fun execute(issue: XdIssue) {
    // An issue is never linked to itself; when the executed issue is the target, nothing happens.
    if (issue != this.linked) {
      // Outward puts the executed issue first and the target second; otherwise the order is
      // swapped.
      if (this.outward) {
        this.linkPrototype.link(issue, this.linked)
      } else {
        this.linkPrototype.link(this.linked, issue)
      }
    }
  }

  override val debugDescription: String get() {
    return this.getLinkName()
  }

  override val presentation: String get() {
    val issues = this.ctx.selectedIssues
    val issuesSize = issues.getSize()
    val linkedIssueRef = this.linked.reference
    // The role name is HTML-escaped before it is wrapped in bold markup, because the result is
    // rendered as HTML.
    val linkName = "<span class=\"bold\">" + HtmlStringUtil.html(this.getLinkName()) + "</span>"

    if (issuesSize > 1) {
      return localizer.localizedMsg("LinkCommandExecutor.{count}_issues_{relates_to}_{issue}", issuesSize, linkName, linkedIssueRef)
    } else {
      val issue = issues.firstOrNull() ?: return "no issues selected"
      val i = issue
      val s: String
      if (i.isDraft) {
        s = localizer.localizedMsg("LinkCommandExecutor.new_issue_{relates_to}_{issue}", linkName, linkedIssueRef)
      } else {
        s = localizer.localizedMsg("LinkCommandExecutor.{issue}_{relates_to}_{issue}", i.idReadable, linkName, linkedIssueRef)
      }
      return s
    }
  }
}
