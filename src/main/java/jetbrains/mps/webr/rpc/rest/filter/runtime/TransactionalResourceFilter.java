/*
 * Wraps each REST request in a transient store session. The request filter aborts any session that
 * is already current, begins a new one and stores it as a request property. The response filter
 * reads that session back, reverts it for error statuses and otherwise flushes it until no changes
 * remain. A wrapper registered with the CloseableService aborts the session at close time if it is
 * still open. abortSession lets callers end the session early and clear the property, so the
 * response filter skips it.
 */
package jetbrains.mps.webr.rpc.rest.filter.runtime;

import com.jetbrains.teamsys.dnq.database.TransientStoreUtil;

import java.io.Closeable;
import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.Context;

import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.glassfish.jersey.server.CloseableService;
import org.glassfish.jersey.server.ContainerRequest;

/**
 * Pre-matching, so the session is opened before resource matching and for every request, not only
 * for matched ones.
 */
@PreMatching
public class TransactionalResourceFilter implements ContainerRequestFilter, ContainerResponseFilter {

    /**
     * The key is prefixed with the canonical class name so it does not collide with request
     * properties set by other code.
     */
    private static final String SESSION_KEY = TransactionalResourceFilter.class.getCanonicalName() + ".STORE_SESSION";
    protected static Log log = LogFactory.getLog(TransactionalResourceFilter.class);

    protected final CloseableService closeableService;

    /**
     * Injected by JAX-RS and used to register the failsafe close wrapper for each request.
     */
    public TransactionalResourceFilter(@Context CloseableService closeableService) {
        this.closeableService = closeableService;
    }

    public ContainerRequestFilter getRequestFilter() {
        return this;
    }

    public ContainerResponseFilter getResponseFilter() {
        return this;
    }

    /**
     * Request phase. Leftover work is aborted first so the request never joins it. The new session
     * is stored under SESSION_KEY for the response phase and also handed to the close service as a
     * fallback.
     */
    @Override
    public void filter(ContainerRequestContext requestContext) {
        TransientStoreSession session = DnqUtils.getCurrentTransientSession();
        if (session != null) {
            TransientStoreUtil.abort(session);
        }
        session = beginTransaction();
        if (log.isDebugEnabled()) {
            log.debug("Begin rest transaction");
        }
        requestContext.setProperty(SESSION_KEY, session);
        closeableService.add(new CloseableTransactionWrapper(session));
    }

    /**
     * Overridable hook, so subclasses can change how the session is started.
     */
    protected TransientStoreSession beginTransaction() {
        return DnqUtils.beginTransientSession();
    }


    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
        // This is null when no request filter stored a session or abortSession cleared it; in that
        // case nothing is done.
        TransientStoreSession session = (TransientStoreSession) requestContext.getProperty(SESSION_KEY);

        if (session != null) {
            if (isRevertRequiered(requestContext, responseContext)) {
                session.revert();
                if (log.isDebugEnabled()) {
                    log.debug("Revert rest transaction");
                }
            } else {
                try {
                    if (log.isDebugEnabled()) {
                        log.debug("Commit rest transaction");
                    }
                    // Flushing repeats until the session reports no changes, so one flush is not
                    // assumed to be enough.
                    while (session.hasChanges()) {
                        session.flush();
                    }
                } catch (RuntimeException e) {
                    if (log.isWarnEnabled()) {
                        log.warn("Can't commit rest transaction", e);
                    }
                    throw e;
                }
            }
        }
    }

    /**
     * Statuses of 400 and above revert, e.g. 404 or 500; statuses 200 to 399 commit. Subclasses
     * can override this rule.
     */
    protected boolean isRevertRequiered(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
        return responseContext.getStatusInfo().getStatusCode() >= 400;
    }

    /**
     * Aborts the stored session and clears the property, so the later response filter neither
     * reverts nor flushes it. Requires that the request filter has already stored a session.
     */
    public static void abortSession(ContainerRequest requestContext) {
        TransientStoreSession session = (TransientStoreSession) requestContext.getProperty(SESSION_KEY);
        session.abort();
        requestContext.setProperty(SESSION_KEY, null);
    }


    /**
     * Closing aborts the transaction only if it is still opened, so a session that has already
     * ended is left alone.
     */
    public static class CloseableTransactionWrapper implements Closeable {

        private final TransientStoreSession transaction;

        public CloseableTransactionWrapper(TransientStoreSession transaction) {
            this.transaction = transaction;

        }

        @Override
        public void close() throws IOException {
            if (transaction.isOpened()) {
                if (log.isDebugEnabled()) {
                    log.debug("Abort rest transaction from failsafe wrapper");
                }
                transaction.abort();
            }

        }
    }
}
