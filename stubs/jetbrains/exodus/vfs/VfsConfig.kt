// Stand-in written for this program: settings of a virtual file system.
package jetbrains.exodus.vfs

class VfsConfig {
    private var clusteringStrategy: ClusteringStrategy = ClusteringStrategy.LinearClusteringStrategy(64 * 1024)

    fun getClusteringStrategy(): ClusteringStrategy = clusteringStrategy

    fun setClusteringStrategy(strategy: ClusteringStrategy) {
        clusteringStrategy = strategy
    }
}
