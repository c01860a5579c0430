// Stand-in written for this program: a job that wraps another job's run in its own execute().
package jetbrains.exodus.core.execution

import jetbrains.exodus.core.dataStructures.Priority

abstract class DecoratorJob : Job {
    var decorated: Job? = null
        private set

    constructor() : super()

    constructor(processor: JobProcessor?, decorated: Job) : this(processor, Priority.normal, decorated)

    constructor(processor: JobProcessor?, priority: Priority, decorated: Job) : super() {
        this.decorated = decorated
        processor?.queue(this, priority)
    }

    override fun getName(): String = decorated?.name ?: super.getName()

    fun executeDecorated() {
        decorated?.runExecute()
    }

    abstract fun newDecoratorJob(decorated: Job): DecoratorJob

    abstract fun newDecoratorJob(decorated: Job, priority: Priority): DecoratorJob

    override fun isEqualTo(that: Job): Boolean = that is DecoratorJob && decorated == that.decorated

    override fun hashCode(): Int = decorated?.hashCode() ?: super.hashCode()
}
