/*
 * Extension functions on Agile that test its projects for archived ones; checkProjects rejects the
 * first archived project with a localized bad-request error.
 */
@file:JvmName("AgileKt")

package jetbrains.youtrack.agile.settings

import javax.ws.rs.BadRequestException
import jetbrains.youtrack.agile.Localization

fun Agile.hasArchivedProjects(): Boolean = this.projects.firstOrNull{ it.archived } != null

fun Agile.checkProjects() {
  this.projects.forEach {
    if(it.archived) {
      throw BadRequestException(Localization.cantHaveArchivedProject(it.name ?: ""))
    }
  }
}
