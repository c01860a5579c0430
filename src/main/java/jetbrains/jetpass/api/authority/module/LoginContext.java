/*
 * Says where and when a login comes from: address, user agent, client service id, and access time
 * in epoch milliseconds. Basic is a plain implementation that fixes the access time when it is
 * built.
 */
package jetbrains.jetpass.api.authority.module;

public interface LoginContext {
    String getUserAgent();
    String getAddress();
    long getAccessTime();
    String getClientServiceId();

    /** The context of a login made now from the given address. */
    class Basic implements LoginContext {
        private final String address;
        private final String userAgent;
        private final String clientServiceId;
        /**
         * This is set once at construction from System.currentTimeMillis, so it holds when the
         * context was made, not when it is read.
         */
        private final long accessTime = System.currentTimeMillis();

        /**
         * Only the address is given here, so user agent and client service id stay null.
         */
        public Basic(String address) {
            this(address, null, null);
        }

        public Basic(String address, String userAgent, String clientServiceId) {
            this.address = address;
            this.userAgent = userAgent;
            this.clientServiceId = clientServiceId;
        }

        public String getUserAgent() { return userAgent; }
        public String getAddress() { return address; }
        public long getAccessTime() { return accessTime; }
        public String getClientServiceId() { return clientServiceId; }
    }
}
