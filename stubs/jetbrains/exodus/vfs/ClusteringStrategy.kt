// Stand-in written for this program: how file contents are split into clusters.
package jetbrains.exodus.vfs

abstract class ClusteringStrategy {
    abstract val firstClusterSize: Int

    /** Every cluster has the same size. */
    class LinearClusteringStrategy(private val clusterSize: Int) : ClusteringStrategy() {
        override val firstClusterSize: Int get() = clusterSize
    }
}
