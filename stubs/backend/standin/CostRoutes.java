/*
 * Part of the backend stand-in (see Backend): the cost calculator. Cities and their class and
 * labour rate, the service types and periods of a vehicle line, and the estimate computed from the
 * parts, labour hours and consumables of the chosen service at the city's labour rate; running
 * repairs; the estimate e-mailed. Also the profile the calculator starts from, and the password
 * change.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CostRoutes {
    private CostRoutes() {
    }

    static void register(Backend b) {
        b.secured("customer-app/user/details/", call -> {
            JsonObject u = b.users.get(call.user);
            JsonObject out = new JsonObject();
            for (String k : new String[]{"address", "city", "contact_no", "email_id", "first_name", "last_name", "pin_code", "state"}) {
                out.add(k, u.get(k));
            }
            out.addProperty("alt_contact_no", u.has("alt_contact_no") ? u.get("alt_contact_no").getAsString() : "");
            out.addProperty("profile_pic", u.has("profile_pic") ? u.get("profile_pic").getAsString() : "");
            out.addProperty("is_email_verified", false);
            out.addProperty("user_id", call.user);
            return Backend.json(out);
        });

        b.secured("customer-app/user/update-details/", call -> {
            JsonObject u = b.users.get(call.user);
            if (!call.str("contact_no").equals(u.get("contact_no").getAsString())) return Backend.error(400, "The mobile number can't be changed here");
            if (call.str("first_name").trim().isEmpty()) return Backend.error(400, "Enter your first name");
            if (!call.str("email_id").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Backend.error(400, "Enter a valid e-mail ID");
            if (!call.str("pin_code").matches("\\d{6}")) return Backend.error(400, "Enter a valid PIN code");
            for (String k : new String[]{"address", "alt_contact_no", "city", "email_id", "first_name", "last_name", "pin_code", "state"}) {
                u.addProperty(k, call.str(k));
            }
            return Backend.message("Your profile is updated");
        });

        b.secured("customer-app/user/upload/profile-picture/", call -> {
            com.google.gson.JsonElement file = call.body.get("user_profile_picture");
            if (file == null || !file.isJsonObject()) return Backend.error(400, "Choose a picture");
            String name = file.getAsJsonObject().get("file_name").getAsString().toLowerCase(java.util.Locale.US);
            if (!name.matches(".*\\.(jpe?g|png)")) return Backend.error(400, "Only JPEG or PNG pictures can be uploaded");
            b.users.get(call.user).addProperty("profile_pic", b.root() + "uploads/" + file.getAsJsonObject().get("stored_as").getAsString());
            return Backend.message("Profile picture updated");
        });

        b.open("/uploads/*", call -> {
            String path = call.request.getRequestUrl().encodedPath();
            byte[] bytes = Multipart.files.get(path.substring(path.lastIndexOf('/') + 1));
            if (bytes == null) return Backend.error(404, "No such file");
            return new okhttp3.mockwebserver.MockResponse().setBody(new okio.Buffer().write(bytes));
        });

        b.secured("customer-app/user/verify-email/", call -> {
            String email = b.users.get(call.user).get("email_id").getAsString();
            b.send(email, "Verify your e-mail address for user ID " + call.user, null);
            return Backend.message("A verification link has been sent to " + email);
        });

        b.secured("customer-app/user/change-password/", call -> {
            JsonObject u = b.users.get(call.user);
            if (!u.get("password").getAsString().equals(call.str("old_password"))) return Backend.error(400, "The current password is wrong");
            if (!call.str("new_password").equals(call.str("re_new_password"))) return Backend.error(400, "Passwords do not match");
            if (call.str("new_password").equals(call.str("old_password"))) return Backend.error(400, "Choose a password you have not used");
            u.addProperty("password", call.str("new_password"));
            return Backend.message("Password changed");
        });

        b.secured("customer-app/cost-calculator/city-from-state/", call -> {
            JsonArray result = new JsonArray();
            for (JsonObject s : Backend.objects(b.seedArray("states"))) {
                if (!s.get("code").getAsString().equals(call.str("state_code")) && !s.get("name").getAsString().equals(call.str("state_name"))) continue;
                for (JsonElement c : s.getAsJsonArray("cities")) {
                    JsonObject city = new JsonObject();
                    city.add("city", c);
                    city.addProperty("city_class", cityClass(b, c.getAsString()));
                    result.add(city);
                }
            }
            return Backend.json(page(result));
        });

        b.secured("customer-app/cost-calculator/labour-rate-by-city/", call -> {
            String cls = cityClass(b, call.str("city"));
            if (cls.isEmpty()) return Backend.error(400, "Unknown city");
            JsonObject rate = new JsonObject();
            rate.addProperty("city", call.str("city"));
            rate.addProperty("city_class", cls);
            rate.addProperty("labour_rate", b.seed.getAsJsonObject("labour_rates").get(cls).getAsString());
            JsonObject out = new JsonObject();
            out.add("labour_rates", VehicleRoutes.one(rate));
            return Backend.json(out);
        });

        b.secured("customer-app/cost-calculator/sr-types/", call -> {
            JsonArray types = new JsonArray();
            for (JsonObject s : services(b)) if (s.get("free").getAsBoolean()) types.add(s.get("service_type"));
            JsonObject out = new JsonObject();
            out.add("service_types", types);
            return Backend.json(out);
        });

        b.secured("customer-app/cost-calculator/kms-period/", call -> {
            JsonArray periods = new JsonArray();
            for (JsonObject s : services(b)) if (s.get("service_type").getAsString().equals(call.str("service_type"))) periods.add(s.get("kms_period"));
            JsonObject out = new JsonObject();
            out.add("kms_period", periods);
            return Backend.json(out);
        });

        b.secured("customer-app/cost-calculator/schedule-sr/estimate-details/", call -> {
            JsonObject service = null;
            for (JsonObject s : services(b)) {
                if (s.get("service_type").getAsString().equals(call.str("service_type"))
                        && s.get("kms_period").getAsString().equals(call.str("kms_period"))) service = s;
            }
            if (service == null) return Backend.error(400, "No estimate for " + call.str("service_type") + " at " + call.str("kms_period"));
            double rate = Double.parseDouble(call.str("labour_rate"));
            boolean free = service.get("free").getAsBoolean();
            JsonArray result = new JsonArray();
            for (JsonObject item : Backend.objects(service.getAsJsonArray("items"))) {
                JsonObject r = new JsonObject();
                String type = item.get("type").getAsString();
                int qty = item.get("qty").getAsInt();
                double amount = type.equals("Labour") ? (free ? 0 : qty * item.get("hours").getAsDouble() * rate)
                        : qty * item.get("price").getAsDouble();
                r.addProperty("type", type);
                r.add("description", item.get("description"));
                r.addProperty("qty", qty);
                r.add("UoM", item.get("uom"));
                r.addProperty("amount", String.format(java.util.Locale.US, "%.2f", amount));
                r.addProperty("isEditable", false);
                result.add(r);
            }
            return Backend.json(page(result));
        });

        b.secured("customer-app/cost-calculator/running-repairs/labour/", call -> Backend.json(page(b.seedArray("running_labour"))));

        b.secured("customer-app/cost-calculator/running-repairs/part/", call -> Backend.json(page(b.seedArray("running_parts"))));

        b.secured("customer-app/cost-calculator/send-email/", call -> {
            JsonArray to = call.body.getAsJsonArray("receiver_list");
            if (to == null || to.size() == 0) return Backend.error(400, "Add an e-mail address");
            JsonObject data = call.body.getAsJsonObject("email_data");
            double total = 0;
            for (JsonElement e : data.getAsJsonArray("jobEstimates")) total += e.getAsJsonObject().get("value").getAsDouble();
            for (JsonElement address : to) {
                b.send(address.getAsString(), "Cost estimate for " + data.get("vehicle_no").getAsString() + ": "
                        + String.format(java.util.Locale.US, "%.2f", total), null);
            }
            return Backend.message("Estimate sent to " + to.get(0).getAsString());
        });
    }

    static java.util.List<JsonObject> services(Backend b) {
        return Backend.objects(b.seedArray("service_estimates"));
    }

    static String cityClass(Backend b, String city) {
        JsonElement cls = b.seed.getAsJsonObject("city_classes").get(city);
        return cls == null ? "" : cls.getAsString();
    }

    static JsonObject page(JsonArray result) {
        JsonObject out = new JsonObject();
        out.addProperty("start", 0);
        out.addProperty("end", result.size());
        out.addProperty("total_results", result.size());
        out.add("result", result);
        return out;
    }
}
