package jetbrains.charisma.event;

/**
 * Turns the changes of each transaction into events. While a thread is ignored, its changes
 * produce no events (e.g. during an import, which records events of its own).
 */
public interface IEventIssueListener {
    void addIgnoreThread();

    void removeIgnoreThread();
}
