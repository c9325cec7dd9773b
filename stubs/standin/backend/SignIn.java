/*
 * Part of the backend stand-in (see Backend): signing in, the OAuth token and the driver's
 * account, statistics and cities.
 */
package standin.backend;

final class SignIn {

    private SignIn() {
    }

    static void register(Backend backend) {
    }
}
