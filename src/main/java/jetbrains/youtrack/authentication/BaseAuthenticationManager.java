/*
 * Gives authentication managers a login-URL builder that records its options in protected fields
 * for subclasses to turn into a URL. It also gives an empty base for logout-URL builders.
 */
package jetbrains.youtrack.authentication;

import org.jetbrains.annotations.Nullable;

/**
 * An authentication manager whose URL builders keep what they are told; subclasses make the URLs of it.
 */
public abstract class BaseAuthenticationManager implements IAuthenticationManager {

    public abstract static class LoginUrlBuilder implements IAuthenticationManager.LoginUrlBuilder {
        @Nullable
        protected String returnTo;
        @Nullable
        protected String message;
        /**
         * Both flags start false and only ever turn on. Nothing in this class resets them, so each
         * URL needs a fresh builder.
         */
        protected boolean renew;
        protected boolean gateway;

        @Override
        public IAuthenticationManager.LoginUrlBuilder returnTo(@Nullable String url) {
            // Each setter returns this so calls chain, ending in the url() that a subclass
            // provides.
            this.returnTo = url;
            return this;
        }

        @Override
        public IAuthenticationManager.LoginUrlBuilder message(@Nullable String message) {
            this.message = message;
            return this;
        }

        @Override
        public IAuthenticationManager.LoginUrlBuilder renew() {
            this.renew = true;
            return this;
        }

        @Override
        public IAuthenticationManager.LoginUrlBuilder gateway() {
            this.gateway = true;
            return this;
        }
    }

    public abstract static class LogoutUrlBuilder implements IAuthenticationManager.LogoutUrlBuilder {
    }
}
