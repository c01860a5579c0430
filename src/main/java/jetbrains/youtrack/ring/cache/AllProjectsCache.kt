/*
 * Caches every project sorted by name, together with a non-archived list and an archived set, all
 * rebuilt from the store whenever invalidate runs, including once at construction. Each field is
 * replaced by assigning a new volatile reference, so readers never see a list that is only half
 * built.
 */
package jetbrains.youtrack.ring.cache

import java.util.Collections
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.SecurityCache
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
@LocalScoped
class AllProjectsCache : SecurityCache {
  @Volatile
  private lateinit var allButArchived: List<XdProject>
  @Volatile
  private lateinit var all: List<XdProject>
  @Volatile
  lateinit var archived: Set<XdProject>

  override val initComplete: Boolean = true

  init {
    invalidate()
  }

  override fun waitForPermissionCacheRecalculation() {}

  override fun invalidate() {
    // Both lists keep name order, since the non-archived list is filled by iterating the sorted
    // result.
    val projects = XdProject.all().sortedBy(XdProject::name).toList()
    this.all = projects
    val withoutArchived = arrayListOf<XdProject>()
    val allArchived = hashSetOf<XdProject>()
    projects.forEach {
      if (it.archived) allArchived.add(it) else withoutArchived.add(it)
    }
    this.allButArchived = Collections.unmodifiableList(withoutArchived)
    this.archived = Collections.unmodifiableSet(allArchived)
  }

  fun getAllProjectsSorted(includeArchived: Boolean): List<XdProject> =
      if (includeArchived) this.all else this.allButArchived
}
