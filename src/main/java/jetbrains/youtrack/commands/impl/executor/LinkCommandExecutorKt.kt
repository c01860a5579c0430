/*
 * Builds bold HTML link markup for an issue, pointing at the issue page under the current
 * request's context path.
 */
@file:JvmName("LinkCommandExecutorKt")

package jetbrains.youtrack.commands.impl.executor

import jetbrains.youtrack.core.persistent.issue.XdIssue
import webr.framework.controller.BaseApplication
import webr.framework.function.HtmlStringUtil

val XdIssue.reference: String
  get() {
    val path = BaseApplication.getRequest().contextPath
    // For example, context path /app and id P-7 give href /app/issue/P-7; the href and the summary
    // title are escaped.
    return "<span class=\"bold\"><a href=\"" +
           HtmlStringUtil.html(path + "/issue/" + this.idReadable) +
           "\" title=\"" +
           HtmlStringUtil.html(this.summary) +
           "\">" +
           this.idReadable +
           "</a></span>"
  }
