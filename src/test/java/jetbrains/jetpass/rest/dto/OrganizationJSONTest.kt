package jetbrains.jetpass.rest.dto

import org.junit.Assert.assertEquals
import org.junit.Test

class OrganizationJSONTest {
  /** A copied organization lists its projects by name, one with no name set among them. */
  @Test
  fun copyListsItsProjectsByNameWithAnUnnamedOne() {
    val source = OrganizationJSON().apply {
      setProjects(listOf(ProjectJSON().apply { id = "b"; setName("B") }, ProjectJSON().apply { id = "unnamed" }, ProjectJSON().apply { id = "a"; setName("A") }))
    }
    assertEquals(listOf("unnamed", "a", "b"), OrganizationJSON(source).projects!!.map { it.id })
  }
}
