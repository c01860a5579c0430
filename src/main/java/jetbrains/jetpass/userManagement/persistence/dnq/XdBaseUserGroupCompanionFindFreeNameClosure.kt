package jetbrains.jetpass.userManagement.persistence.dnq

import java.util.UUID

// Produces the n-th candidate name: the base name first, then numbered variants, then a random suffix.
internal class XdBaseUserGroupCompanionFindFreeNameClosure(private val baseName: String) : Function1<Int, String> {
  /**
   * Index 1 yields the bare base name, 2 through 999 append the number, and 0, negatives or
   * anything above 999 append a random UUID, so "Team" gives "Team", "Team 7", then "Team <uuid>".
   */
  override fun invoke(p1: Int): String = when (p1) {
    1 -> baseName
    in 2..999 -> "$baseName $p1"
    else -> "$baseName ${UUID.randomUUID()}"
  }
}
