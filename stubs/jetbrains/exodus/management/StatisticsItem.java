// Stand-in written for this program: a counter with its total and its mean per second since it
// was created.
package jetbrains.exodus.management;

import java.util.concurrent.atomic.AtomicLong;

public class StatisticsItem {
    private final long created = System.currentTimeMillis();
    private final AtomicLong counter = new AtomicLong();

    public long getTotal() { return counter.get(); }

    public double getMean() {
        double seconds = (System.currentTimeMillis() - created) / 1000.0;
        return seconds <= 0.0 ? (double) getTotal() : getTotal() / seconds;
    }

    public void addTotal(long delta) { counter.addAndGet(delta); }
}
