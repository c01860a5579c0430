package jetbrains.youtrack.authentication;

import jetbrains.youtrack.core.persistent.user.XdUser;
import org.jetbrains.annotations.Nullable;

/**
 * Logs users in: checks the credentials that come with a request, and gives the URLs of the login and
 * logout pages.
 */
public interface IAuthenticationManager {
    /**
     * The user whom the credentials belong to; null when they are wrong.
     */
    @Nullable
    XdUser authorize(LoginContext context);

    LoginUrlBuilder getLogin();

    LogoutUrlBuilder getLogout();

    /**
     * Builds the URL of the login page.
     */
    interface LoginUrlBuilder {
        /**
         * The page to come back to after the login.
         */
        LoginUrlBuilder returnTo(@Nullable String url);

        /**
         * The message to show on the login page.
         */
        LoginUrlBuilder message(@Nullable String message);

        /**
         * Asks for the credentials even when the user is logged in already.
         */
        LoginUrlBuilder renew();

        /**
         * Logs in only a user who is logged in already, without asking for credentials.
         */
        LoginUrlBuilder gateway();

        String url();
    }

    /**
     * Builds the URL of the logout page.
     */
    interface LogoutUrlBuilder {
        String url();
    }
}
