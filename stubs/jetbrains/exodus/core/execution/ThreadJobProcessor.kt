// Stand-in written for this program: a job processor with its own daemon thread, a priority
// queue of jobs and a queue of jobs timed to run later. Equal jobs are queued once.
package jetbrains.exodus.core.execution

import jetbrains.exodus.core.dataStructures.Priority
import java.util.PriorityQueue

open class ThreadJobProcessor(private val name: String) : JobProcessorAdapter() {

    private class Entry(val job: Job, val priority: Priority, val at: Long, val seq: Long)

    private val lock = Object()
    private var seq = 0L
    private val jobs = PriorityQueue<Entry>(compareByDescending<Entry> { it.priority }.thenBy { it.seq })
    private val timedJobs = PriorityQueue<Entry>(compareBy<Entry> { it.at }.thenBy { it.seq })
    private var thread: Thread? = null

    @Volatile
    private var runningJob: Job? = null

    override fun push(job: Job, priority: Priority): Boolean {
        synchronized(lock) {
            if (jobs.any { it.job == job }) return false
            jobs.add(Entry(job, priority, 0L, seq++))
            lock.notifyAll()
        }
        return true
    }

    override fun pushAt(job: Job, millis: Long): Job? {
        synchronized(lock) {
            val existing = timedJobs.firstOrNull { it.job == job }
            if (existing != null) {
                if (existing.at <= millis) return existing.job
                timedJobs.remove(existing)
            }
            timedJobs.add(Entry(job, Priority.normal, millis, seq++))
            lock.notifyAll()
        }
        return job
    }

    override fun pendingJobsOf(owner: JobProcessor, timed: Boolean): Int = synchronized(lock) {
        (if (timed) timedJobs else jobs).count { owner === this || it.job.processor === owner }
    }

    override fun isRunning(owner: JobProcessor): Boolean {
        val job = runningJob ?: return false
        return owner === this || job.processor === owner
    }

    override fun processorStarted() {
        val t = Thread({ loop() }, name)
        t.isDaemon = true
        thread = t
        t.start()
        super.processorStarted()
    }

    override fun processorFinished() {
        synchronized(lock) {
            jobs.clear()
            timedJobs.clear()
            lock.notifyAll()
        }
        val t = thread
        if (t != null && t !== Thread.currentThread()) {
            t.join(5000)
        }
        super.processorFinished()
    }

    private fun nextJob(): Job? {
        synchronized(lock) {
            while (!isFinished) {
                val now = System.currentTimeMillis()
                while (timedJobs.isNotEmpty() && timedJobs.peek().at <= now) {
                    val timed = timedJobs.poll()
                    if (jobs.none { it.job == timed.job }) jobs.add(Entry(timed.job, timed.priority, 0L, seq++))
                }
                val entry = jobs.poll()
                if (entry != null) return entry.job
                val nextAt = timedJobs.peek()?.at
                lock.wait(if (nextAt == null) 0L else maxOf(1L, nextAt - now))
            }
            return null
        }
    }

    private fun loop() {
        while (!isFinished) {
            val job = try {
                nextJob()
            } catch (e: InterruptedException) {
                null
            } ?: break
            runningJob = job
            try {
                val owner = job.processor as? JobProcessorAdapter ?: this
                owner.processJob(job)
            } finally {
                runningJob = null
            }
        }
    }

    override fun toString(): String = name
}
