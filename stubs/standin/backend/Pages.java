/*
 * Part of the backend stand-in (see Backend): the web pages the app opens in its web views
 * (/web/{page}: registration, help desk, payment methods, terms, privacy, blog, tips, the document
 * pages, a ride's details...), the addresses that the account's menu and the token's settings
 * give. Each is a plain HTML page titled by its name, listing what the link asked for and, when
 * the request carries a driver's token, whose page it is.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pages {

    private Pages() {
    }

    static void register(Backend backend) {
        backend.route("GET", "/web/([^/]+)", call -> {
            // The token comes as a header, or in the link's query.
            String token = call.query.containsKey("token") ? call.query.get("token") : call.query.get("urlToken");
            Backend.Call asked = new Backend.Call(call.method, call.path, null, "");
            asked.headers.put("authorization", token != null ? "Bearer " + token : String.valueOf(call.headers.get("authorization")));
            Accounts.Driver driver = backend.accounts.signedIn(asked);
            List<String> paragraphs = new ArrayList<>();
            if (driver != null) {
                paragraphs.add("Driver " + driver.phone);
            }
            for (Map.Entry<String, String> parameter : call.query.entrySet()) {
                if (!parameter.getKey().toLowerCase().contains("token")) {
                    paragraphs.add(parameter.getKey() + ": " + parameter.getValue());
                }
            }
            return Backend.Reply.page(call.params.get(0).replace('_', ' '), paragraphs.toArray(new String[0]));
        });
    }
}
