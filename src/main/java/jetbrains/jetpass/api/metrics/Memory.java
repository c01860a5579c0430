/*
 * Memory figures as nullable longs: available, allocated and used.
 */
package jetbrains.jetpass.api.metrics;

public interface Memory {
    Long getAvailable();
    Long getAllocated();
    Long getUsed();
}
