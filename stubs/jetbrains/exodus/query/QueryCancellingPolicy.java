// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

public interface QueryCancellingPolicy {
    boolean needToCancel();

    void doCancel();
}
