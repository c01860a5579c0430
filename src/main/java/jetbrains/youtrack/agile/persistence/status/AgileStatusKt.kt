/*
 * Board status shortcuts delegating to AgileStatusProvider, and helpers formatting quoted
 * project-name lists into messages.
 */
@file:JvmName("AgileStatusKt")

package jetbrains.youtrack.agile.persistence.status

import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import kotlinx.dnq.toXd

val XdAgile.status: AgileStatus get() = AgileStatusProvider.getAgileStatus(this)

val XdAgile.invalid: Boolean get() = !AgileStatusProvider.isValid(this)

/**
 * Names A and B give one quoted string, "A, B".
 */
fun projectsToString(projects: ArrayList<XdProject>) = "\"" + projects.joinToString { it.name } + "\""

/**
 * Adds nothing when cantReadValue is empty; the "you" wording is chosen only when the owner is the
 * logged-in user, so with nobody logged in the owner wording is used.
 */
fun XdAgile.appendFieldAccessMessages(fieldName: String, cantReadValue: Collection<XdProject>, messages: MutableList<String>) {
  if (cantReadValue.isNotEmpty()) {
    val projects = "\"" + cantReadValue.joinToString { it.name } + "\""
    if (owner == loggedInUserOrNull?.toXd<XdUser>()) {
      messages.add(Localization.fieldIsNotVisibleToYou(fieldName, projects))
    } else {
      messages.add(Localization.fieldIsNotVisibleToOwner(owner.visibleName, fieldName, projects))
    }
  }
}
