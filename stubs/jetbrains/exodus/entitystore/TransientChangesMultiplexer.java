// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

/** The events multiplexer that the transient store tells of its transactions. */
public class TransientChangesMultiplexer extends EventsMultiplexer {
}
