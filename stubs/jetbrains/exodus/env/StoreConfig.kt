// Stand-in written for this program: how keys of a store map to values.
package jetbrains.exodus.env

enum class StoreConfig { WITHOUT_DUPLICATES, WITHOUT_DUPLICATES_WITH_PREFIXING }
