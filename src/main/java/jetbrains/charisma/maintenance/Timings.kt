package jetbrains.charisma.maintenance

/**
 * Measures the stages of one piece of work: each checkpoint records the nanoseconds since the
 * previous checkpoint (or since creation) under its name.
 */
class Timings {
    val data: MutableMap<String, Any> = LinkedHashMap()
    private var last = System.nanoTime()

    fun checkpoint(name: String) {
        val now = System.nanoTime()
        data[name] = now - last
        last = now
    }

    companion object {
        /**
         * Nanoseconds as milliseconds with two decimals, e.g. "12.34ms".
         */
        @JvmStatic
        fun formatNanos(nanos: Long): String = String.format(java.util.Locale.ROOT, "%.2fms", nanos / 1_000_000.0)
    }
}
