package jetbrains.youtrack.integration.service.vcs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BranchSpecTest {
  @Test
  fun bracedStarYieldsTheMatchedPart() {
    assertEquals("yt-456/description", BranchSpec.match("+:feature/(*)", "feature/YT-456/description"))
  }

  @Test
  fun exactExcludeLineWinsOverStar() {
    assertNull(BranchSpec.match("+:*\n-:main", "main"))
    assertEquals("dev", BranchSpec.match("+:*\n-:main", "dev"))
  }

  @Test
  fun malformedSpecMatchesNothing() {
    assertEquals(listOf(true, false), BranchSpec.check("+:a\nfeature").toList())
    assertNull(BranchSpec.match("+:a\nfeature", "a"))
  }
}
