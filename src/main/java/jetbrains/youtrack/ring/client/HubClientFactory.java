package jetbrains.youtrack.ring.client;

import org.springframework.stereotype.Component;

/**
 * Holds this node's Hub clients; a connection test connects them first when they are not yet set up.
 */
@Component("hubClientFactory")
public class HubClientFactory {
    private final HubClients clients = new HubClients();

    public HubClients getClients() {
        return clients;
    }

    public ConnectionTestResult testConnection() {
        return clients.testConnection();
    }

    /**
     * The result of the last test or connect, without testing again.
     */
    public ConnectionTestResult getLastConnectionTestResult() {
        return clients.getConnectionTestResult();
    }
}
