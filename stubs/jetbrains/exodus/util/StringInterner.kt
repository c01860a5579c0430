// Stand-in written for this program: returns one shared instance of equal strings, keeping at
// most the given number of recently used strings.
package jetbrains.exodus.util

class StringInterner private constructor(size: Int) {
    private val cache = object : java.util.LinkedHashMap<String, String>(16, 0.75f, true) {
        private val capacity = maxOf(1, size)
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?): Boolean = this.size > capacity
    }

    @Synchronized
    fun doIntern(s: String?): String? {
        if (s == null) return null
        return cache.getOrPut(s) { s }
    }

    companion object {
        private val DEFAULT = StringInterner(65536)

        @JvmStatic
        fun newInterner(size: Int): StringInterner = StringInterner(size)

        @JvmStatic
        fun intern(s: String?): String? = DEFAULT.doIntern(s)
    }
}
