// Stand-in written for this program: priorities of queued jobs, lowest first.
package jetbrains.exodus.core.dataStructures

@Suppress("EnumEntryName")
enum class Priority { lowest, below_normal, normal, above_normal, highest }
