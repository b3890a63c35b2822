/*
 * Part of the backend stand-in (see Backend): product information, the manuals it links (served
 * as small PDFs made from their titles) and the information pages of the cover products.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(Backend b) {
        b.secured("customer-app/product-info/details/", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject category : Backend.objects(b.seedArray("product_info"))) {
                JsonObject c = new JsonObject();
                c.add("category_name", category.get("category_name"));
                JsonArray infos = new JsonArray();
                for (JsonObject model : Backend.objects(category.getAsJsonArray("models"))) {
                    JsonObject info = model.deepCopy();
                    info.add("category_name", category.get("category_name"));
                    info.addProperty("active_status", "Y");
                    info.addProperty("pdf_links", model.get("manual").getAsString().isEmpty() ? "" : b.root() + "files/" + model.get("manual").getAsString() + "?v=1");
                    info.addProperty("website_links", b.root() + "pages/" + model.get("model_name").getAsString().toLowerCase().replace(' ', '-') + ".html");
                    info.remove("manual");
                    infos.add(info);
                }
                c.add("info_list", infos);
                out.add(c);
            }
            return Backend.json(out);
        });

        b.secured("customer-app/info-updates/", call -> {
            JsonObject out = new JsonObject();
            JsonObject care = b.seed.getAsJsonObject("customer_care");
            out.add("customer_care_queries_feedback", care.get("queries_feedback"));
            out.add("customer_care_help_with_registration", care.get("help_with_registration"));
            out.add("offices_info", b.seedArray("offices"));
            return Backend.json(out);
        });

        b.secured("customer-app/app-updates/", call -> {
            JsonObject rules = b.seed.getAsJsonObject("app_versions").getAsJsonObject(call.str("app_type"));
            if (rules == null) return Backend.error(400, "Unknown app type");
            JsonObject out = new JsonObject();
            out.add("app_version", rules.get("latest_version_name"));
            out.add("release_date", rules.get("release_date"));
            out.add("new_points", rules.get("release_notes"));
            return Backend.json(out);
        });

        b.secured("customer-app/notifications/lite/", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject n : Backend.objects(b.seedArray("notifications"))) {
                if (b.deletedNotifications.contains(call.user + "/" + n.get("notification_id").getAsInt())) continue;
                JsonObject lite = n.deepCopy();
                lite.addProperty("read_status", b.readNotifications.contains(call.user + "/" + n.get("notification_id").getAsInt()) ? "Y" : "N");
                lite.add("banner_images", new JsonArray());
                out.add(lite);
            }
            return Backend.json(out);
        });

        b.secured("customer-app/notifications/all/", call -> {
            Map<String, JsonArray> inbox = new LinkedHashMap<>();
            Map<String, JsonArray> information = new LinkedHashMap<>();
            for (JsonObject n : Backend.objects(b.seedArray("notifications"))) {
                String key = call.user + "/" + n.get("notification_id").getAsInt();
                boolean isInbox = "Inbox".equals(n.get("notification_base_category").getAsString());
                if (isInbox && b.deletedNotifications.contains(key)) continue;
                JsonObject item = n.deepCopy();
                item.add("banner_images", new JsonArray());
                if (isInbox) item.addProperty("notification_id", n.get("notification_id").getAsString());
                else item.addProperty("read_status", b.readNotifications.contains(key) ? "Y" : "N");
                (isInbox ? inbox : information).computeIfAbsent(n.get("notification_category").getAsString(), c -> new JsonArray()).add(item);
            }
            JsonObject out = new JsonObject();
            out.add("inbox", BookingRoutes.groups(inbox, "notification_category", "data"));
            out.add("information", BookingRoutes.groups(information, "notification_category", "data"));
            return Backend.json(out);
        });

        b.secured("customer-app/notifications/details/", call -> {
            for (JsonObject n : Backend.objects(b.seedArray("notifications"))) {
                if (n.get("notification_id").getAsInt() != call.body.get("notification_id").getAsInt()) continue;
                b.readNotifications.add(call.user + "/" + n.get("notification_id").getAsInt());
                JsonObject out = n.deepCopy();
                out.remove("notification_screen");
                out.add("banner_images", new JsonArray());
                return Backend.json(out);
            }
            return Backend.error(400, "No such notification");
        });

        b.secured("customer-app/notifications/inbox/delete/", call -> {
            for (JsonObject n : Backend.objects(b.seedArray("notifications"))) {
                if (n.get("notification_id").getAsString().equals(call.str("notification_id"))
                        && "Inbox".equals(n.get("notification_base_category").getAsString())
                        && b.deletedNotifications.add(call.user + "/" + call.str("notification_id"))) return Backend.message("Notification deleted");
            }
            return Backend.error(400, "No such notification in your inbox");
        });

        b.secured("customer-app/service-product-info/", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("name", "Service products");
            out.addProperty("url_amc_info", b.root() + "pages/amc.html");
            out.addProperty("amc_info_url", b.root() + "pages/amc.html");
            out.addProperty("url_EW_info", b.root() + "pages/extended-warranty.html");
            out.addProperty("url_24by7_info", b.root() + "pages/24x7.html");
            return Backend.json(out);
        });

        b.open("/files/*", call -> {
            String path = call.request.getRequestUrl().encodedPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (!name.endsWith(".pdf")) return Backend.error(404, "No such file");
            return new MockResponse().setHeader("Content-Type", "application/pdf")
                    .setBody(new Buffer().write(pdf(name.replace(".pdf", "").replace('_', ' '))));
        });

        b.open("/pages/*", call -> {
            String path = call.request.getRequestUrl().encodedPath();
            String title = path.substring(path.lastIndexOf('/') + 1).replace(".html", "").replace('-', ' ');
            return new MockResponse().setHeader("Content-Type", "text/html")
                    .setBody("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
        });
    }

    /** A one-page PDF that says what it stands for. */
    static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 50 780 Td (" + title + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
