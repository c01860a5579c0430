// Stand-in written for this program: a unit of work that a job processor runs on its thread.
package jetbrains.exodus.core.execution

import jetbrains.exodus.core.dataStructures.Priority

abstract class Job {

    @Volatile
    private var assignedProcessor: JobProcessor? = null

    /** The processor the job was queued to, whose hooks and exception handler apply to it. */
    open val processor: JobProcessor? get() = assignedProcessor

    /** Time the last run of the job started, 0 if it never ran. */
    @Volatile
    var startedAt: Long = 0L
        private set

    open val name: String get() = javaClass.simpleName.ifEmpty { javaClass.name }

    private val finishedHandlers = java.util.concurrent.CopyOnWriteArrayList<JobHandler>()

    constructor()

    /** Creates the job and queues it to the processor at normal priority. */
    constructor(processor: JobProcessor) : this(processor, Priority.normal)

    /** Creates the job and queues it to the processor at the priority. */
    constructor(processor: JobProcessor, priority: Priority) {
        processor.queue(this, priority)
    }

    protected abstract fun execute()

    /** Jobs that are equal are not queued twice; by default a job equals only itself. */
    open fun isEqualTo(that: Job): Boolean = this === that

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Job && other.javaClass == javaClass && isEqualTo(other)
    }

    override fun hashCode(): Int = System.identityHashCode(this)

    fun registerJobFinishedHandler(handler: JobHandler) {
        finishedHandlers.add(handler)
    }

    internal fun assignProcessor(processor: JobProcessor) {
        if (assignedProcessor == null) assignedProcessor = processor
    }

    internal fun run() {
        startedAt = System.currentTimeMillis()
        try {
            execute()
        } finally {
            finishedHandlers.forEach { it.handle(this) }
        }
    }

    internal fun runExecute() = execute()

    override fun toString(): String = name
}
