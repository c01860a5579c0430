// Stand-in written for this program: a unit of work that a job processor runs on its thread.
package jetbrains.exodus.core.execution;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jetbrains.exodus.core.dataStructures.Priority;

public abstract class Job {

  private volatile JobProcessor processor;
  private volatile long startedAt;
  private final List<JobHandler> finishedHandlers = new CopyOnWriteArrayList<>();

  protected Job() {
  }

  /** Creates the job and queues it to the processor at normal priority. */
  protected Job(JobProcessor processor) {
    this(processor, Priority.normal);
  }

  /** Creates the job and queues it to the processor at the priority. */
  protected Job(JobProcessor processor, Priority priority) {
    processor.queue(this, priority);
  }

  protected abstract void execute() throws Throwable;

  /** The processor the job was queued to, whose hooks and exception handler apply to it. */
  public JobProcessor getProcessor() {
    return processor;
  }

  /** Time the last run of the job started, 0 if it never ran. */
  public long getStartedAt() {
    return startedAt;
  }

  /** The group of jobs this one belongs to; by default its class. */
  public String getGroup() {
    return getClass().getName();
  }

  public String getName() {
    String name = getClass().getSimpleName();
    return name.isEmpty() ? getClass().getName() : name;
  }

  /** Jobs that are equal are not queued twice; by default a job equals only itself. */
  public boolean isEqualTo(Job that) {
    return this == that;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    return other instanceof Job && other.getClass() == getClass() && isEqualTo((Job) other);
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  public void registerJobFinishedHandler(JobHandler handler) {
    finishedHandlers.add(handler);
  }

  void assignProcessor(JobProcessor processor) {
    if (this.processor == null) this.processor = processor;
  }

  void run() throws Throwable {
    startedAt = System.currentTimeMillis();
    try {
      execute();
    } finally {
      for (JobHandler handler : finishedHandlers) handler.handle(this);
    }
  }

  void runExecute() throws Throwable {
    execute();
  }

  @Override
  public String toString() {
    return getName();
  }
}
