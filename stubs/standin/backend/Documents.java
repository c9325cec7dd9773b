/*
 * Part of the backend stand-in (see Backend): the driver's pictures and documents. The upload
 * screens send them as multipart forms; each file is kept and served back at /files/{n}, the
 * avatar becomes the account's picture, each document is listed on the account. Skipping the
 * avatar dialog (or sending a new avatar) stops the account asking for one.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Documents {

    /** Every file uploaded, oldest first: its content type and bytes; /files/{index} serves it. */
    public static final List<Object[]> FILES = new CopyOnWriteArrayList<>();

    private Documents() {
    }

    /** The parts of a multipart form: the files by part name, then the text fields by part name. */
    static Map<String, Object> parts(Backend.Call call) {
        Map<String, Object> parts = new LinkedHashMap<>();
        String type = String.valueOf(call.headers.get("content-type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        // Latin-1 keeps each byte as one char, so the files come back byte for byte.
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String partName = part.substring(name + 6, part.indexOf('"', name + 6));
            String data = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            boolean file = part.substring(0, end).contains("filename=");
            parts.putIfAbsent((file ? "file:" : "") + partName, file ? data.getBytes(StandardCharsets.ISO_8859_1) : data);
        }
        return parts;
    }

    /** Keeps a file and answers its address. */
    private static String keep(Backend backend, byte[] file) {
        FILES.add(new Object[]{"image/jpeg", file});
        return backend.url() + "/files/" + (FILES.size() - 1);
    }

    private static void listDocument(Backend backend, Accounts.Driver driver, String name, Object file, Map<String, Object> parts) {
        JsonObject document = Resources.object("name", name, "url", keep(backend, (byte[]) file));
        parts.forEach((part, value) -> {
            if (value instanceof String) {
                document.addProperty(part, (String) value);
            }
        });
        driver.details.getAsJsonArray("documents").add(document);
    }

    static void register(Backend backend) {
        backend.route("POST", "/driver/account/picture/avatar/skip", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            driver.properties().addProperty("show_upload_avatar_dialog", false);
            return Backend.Reply.ok(new JsonObject());
        });
        // A picture ("image" part) of this type, e.g. the avatar, becomes the account's.
        backend.route("POST", "/driver/account/picture/([^/]+)", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            Object image = parts(call).get("file:image");
            if (image == null) {
                return Backend.Reply.error(400, "_NO_IMAGE_", "No picture sent");
            }
            if (!driver.details.has("pictures")) {
                driver.details.add("pictures", new JsonObject());
            }
            driver.details.getAsJsonObject("pictures").addProperty(call.params.get(0), keep(backend, (byte[]) image));
            if (call.params.get(0).equals("avatar")) {
                driver.properties().addProperty("show_upload_avatar_dialog", false);
            }
            JsonObject answer = new JsonObject();
            answer.add("pictures", driver.details.getAsJsonObject("pictures"));
            return Backend.Reply.ok(answer);
        });
        // One document (its "document" file, with its part and whether it updates an earlier one).
        backend.route("POST", "/driver/account/document/([^/]+)", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            Map<String, Object> parts = parts(call);
            if (!parts.containsKey("file:document")) {
                return Backend.Reply.error(400, "_NO_DOCUMENT_", "No document sent");
            }
            listDocument(backend, driver, call.params.get(0), parts.get("file:document"), parts);
            return Backend.Reply.ok(new JsonObject());
        });
        // Documents in slots: file "doc_N" named by field "slot_N".
        backend.route("POST", "/driver/account/documents", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            Map<String, Object> parts = parts(call);
            int listed = 0;
            for (int slot = 0; slot < 10; slot++) {
                if (parts.containsKey("file:doc_" + slot) && parts.containsKey("slot_" + slot)) {
                    listDocument(backend, driver, (String) parts.get("slot_" + slot), parts.get("file:doc_" + slot), Map.of());
                    listed++;
                }
            }
            return listed == 0 ? Backend.Reply.error(400, "_NO_DOCUMENT_", "No document sent") : Backend.Reply.ok(new JsonObject());
        });
        backend.route("GET", "/files/([0-9]+)", call -> {
            int index = Integer.parseInt(call.params.get(0));
            if (index >= FILES.size()) {
                return Backend.Reply.error(404, "_NOT_FOUND_", "No file " + index);
            }
            Backend.Reply reply = new Backend.Reply(200, "");
            reply.headers.put("Content-Type", (String) FILES.get(index)[0]);
            reply.bytes = (byte[]) FILES.get(index)[1];
            return reply;
        });
    }
}
