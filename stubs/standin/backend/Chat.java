/*
 * Part of the backend stand-in (see Backend): the drivers' chat. POST /driver/chat adds the
 * signed-in driver's message to the thread; GET /driver/chat?token= answers the thread as the
 * HTML page that the chat web view shows.
 */
package standin.backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Chat {

    /** The thread, oldest first: "phone: message". */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    private Chat() {
    }

    static void register(Backend backend) {
        backend.route("POST", "/driver/chat", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            String message = call.form.get("message");
            if (message == null || message.trim().isEmpty()) {
                return Backend.Reply.error(400, "_EMPTY_MESSAGE_", "The message is empty");
            }
            MESSAGES.add(driver.phone + ": " + message);
            return Backend.Reply.ok(new com.google.gson.JsonObject());
        });
        backend.route("GET", "/driver/chat", call -> {
            // The page carries the token in its query rather than in a header.
            Backend.Call asked = new Backend.Call(call.method, call.path, null, "");
            asked.headers.put("authorization", "Bearer " + call.query.get("token"));
            if (backend.accounts.signedIn(asked) == null) {
                return SignIn.unauthorized();
            }
            StringBuilder page = new StringBuilder("<html><body>");
            for (String message : MESSAGES) {
                page.append("<p>").append(message.replace("<", "&lt;")).append("</p>");
            }
            Backend.Reply reply = new Backend.Reply(200, page.append("</body></html>").toString());
            reply.headers.put("Content-Type", "text/html; charset=utf-8");
            return reply;
        });
    }
}
