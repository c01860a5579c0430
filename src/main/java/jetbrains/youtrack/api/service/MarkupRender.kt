/*
 * Declares a chainable markup renderer: each option method returns a MarkupRender to keep
 * configuring, and render or removeMarkup then turn nullable raw text into a non-null string.
 */
package jetbrains.youtrack.api.service

import jetbrains.exodus.entitystore.Entity

interface MarkupRender {
  fun noJs() : MarkupRender

  fun noCSS() : MarkupRender

  fun absoluteLinks() : MarkupRender

  fun markdown(useMarkdown : Boolean) : MarkupRender

  fun expandStacktraces(expand : Boolean) : MarkupRender

  fun useSettingFromCurrentUserProfile() : MarkupRender

  fun contextIssue(issue: Entity?) : MarkupRender

  fun render(rawText: String?): String

  fun removeMarkup(rawText: String?): String
}
