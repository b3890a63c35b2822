/*
 * Part of the backend stand-in (see Backend): the start, account and sign-up calls. Each handler
 * checks what the backend would check, stores what is sent and answers from what is stored.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up needs its calls in order: send-otp returns a msg_ref_no from sendOtp, verify-otp checks
 * it through checkOtp against the contact number, and register succeeds only once verified finds a
 * verified OTP record for that number. Password reset runs the same way, keyed by user name, and
 * change-password clears the verified flag and user name on the OTP it used, so that OTP allows
 * one change. Login records every attempted user name in logins before checking the password.
 * Refresh-token removes the refresh token it accepts, so each one works once, and logout drops all
 * of the caller's tokens. Version details compare version_code with the seed's minimum and latest
 * codes: with a minimum of 10 and a latest of 12, code 11 gives no forced update but a recommended
 * one.
 */
final class Routes {
    private Routes() {
    }

    static void register(Backend b) {
        // The certificate check only opens a connection; anything there answers.
        b.open("/", call -> Backend.message("ok"));

        b.open("get/app_version_details/", call -> {
            if (!Backend.FORCE_UPDATE_KEY.equals(call.request.getHeader("Authorization"))) return Backend.error(401, "Unauthorized");
            JsonObject rules = b.seed.getAsJsonObject("app_versions").getAsJsonObject(call.str("app_type"));
            if (rules == null) return Backend.error(400, "Unknown app type");
            int code = Integer.parseInt(call.str("version_code"));
            JsonObject data = new JsonObject();
            data.addProperty("app_name", call.str("app_name"));
            data.addProperty("app_type", call.str("app_type"));
            data.addProperty("app_redirect_url", rules.get("redirect_url").getAsString());
            data.addProperty("is_force_update", code < rules.get("min_version_code").getAsInt());
            data.addProperty("is_recommended_update", code < rules.get("latest_version_code").getAsInt());
            data.addProperty("latest_ver_code", rules.get("latest_version_code").getAsString());
            data.addProperty("latest_ver_name", rules.get("latest_version_name").getAsString());
            JsonObject out = new JsonObject();
            out.add("data", VehicleRoutes.one(data));
            return Backend.json(out);
        });

        b.open("customer-app/user/login/", call -> {
            b.logins.add(call.str("username"));
            JsonObject user = b.users.get(call.str("username"));
            if (user == null || !user.get("password").getAsString().equals(call.str("password"))) {
                return Backend.error(400, "Invalid user ID or password");
            }
            JsonObject out = new JsonObject();
            out.add("token", b.issueToken(call.str("username")));
            return Backend.json(out);
        });

        b.open("refresh-token/", call -> {
            String user = b.refreshTokens.remove(call.str("refresh_token"));
            if (user == null) return Backend.error(401, "Invalid refresh token");
            return Backend.json(b.issueToken(user));
        });

        b.secured("logout/", call -> {
            b.accessTokens.values().removeIf(call.user::equals);
            b.refreshTokens.values().removeIf(call.user::equals);
            return Backend.message("Logged out");
        });

        b.secured("device/register/v1/", call -> {
            JsonObject device = new JsonObject();
            device.addProperty("user", call.user);
            device.addProperty("name", call.str("name"));
            device.addProperty("reg_id", call.str("reg_id"));
            device.addProperty("app_type", call.str("app_type"));
            b.devices.put(call.str("dev_id"), device);
            return Backend.message("Device registered");
        });

        b.secured("device/unregister/v1/", call -> {
            if (b.devices.remove(call.str("dev_id")) == null) return Backend.error(400, "Device is not registered");
            return Backend.message("Device unregistered");
        });

        b.open("customer-app/states/", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : Backend.objects(b.seedArray("states"))) {
                JsonObject state = new JsonObject();
                state.add("code", s.get("code"));
                state.add("name", s.get("name"));
                out.add(state);
            }
            return Backend.json(out);
        });

        b.open("customer-app/cities/", call -> {
            for (JsonObject s : Backend.objects(b.seedArray("states"))) {
                if (s.get("code").getAsString().equalsIgnoreCase(call.str("code"))
                        || s.get("name").getAsString().equalsIgnoreCase(call.str("state"))) {
                    return Backend.json(s.getAsJsonArray("cities"));
                }
            }
            return Backend.error(400, "Unknown state");
        });

        b.open("customer-app/address-by-pincode/", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : Backend.objects(b.seedArray("pincodes"))) {
                if (!p.get("pincode").getAsString().equals(call.str("pincode"))) continue;
                JsonObject address = new JsonObject();
                address.add("pincode", p.get("pincode"));
                address.add("city", p.get("city"));
                address.add("district", p.get("district"));
                address.addProperty("country", "India");
                address.add("state", state(b, p.get("state").getAsString()));
                found.add(address);
            }
            if (found.isEmpty()) return Backend.error(400, "No address found for pincode " + call.str("pincode"));
            return Backend.json(found.size() == 1 ? found.get(0) : Backend.array(found));
        });

        b.open("customer-app/user/check-userid/", call -> {
            String name = call.str("username");
            if (b.users.containsKey(name)) return Backend.error(400, "User ID " + name + " is already taken");
            return Backend.json(msg("User ID " + name + " is available"));
        });

        b.open("customer-app/user/userid-suggestions/", call -> {
            String base = (call.str("first_name") + "_" + call.str("last_name")).toLowerCase().replaceAll("[^a-z0-9_]", "");
            String digits = call.str("contact_no");
            List<String> out = new ArrayList<>();
            String[] candidates = {base, base + (digits.length() >= 4 ? digits.substring(digits.length() - 4) : digits), base + "_1", base + "_2"};
            for (String c : candidates) if (c.length() > 1 && !b.users.containsKey(c) && !out.contains(c)) out.add(c);
            return Backend.json(out);
        });

        b.open("customer-app/user/reg/send-otp/", call -> {
            String contact = call.str("contact_no");
            if (!contact.matches("[6-9][0-9]{9}")) return Backend.error(400, "Invalid mobile number");
            for (JsonObject u : b.users.values()) {
                if (u.get("contact_no").getAsString().equals(contact)) return Backend.error(400, "This mobile number is already registered");
            }
            return Backend.json(otpResponse("OTP sent to " + contact, b.sendOtp(contact, "")));
        });

        b.open("customer-app/user/reg/verify-otp/", call -> {
            JsonObject record = b.checkOtp(call.str("msg_ref_no"), call.str("otp_number"));
            if (record == null || !record.get("contact_no").getAsString().equals(call.str("contact_no"))) {
                return Backend.error(400, "Invalid OTP");
            }
            JsonObject out = msg("Mobile number verified");
            out.addProperty("success", true);
            return Backend.json(out);
        });

        b.open("customer-app/user/register/", call -> {
            String name = call.str("username");
            if (name.isEmpty() || b.users.containsKey(name)) return Backend.error(400, "User ID is not available");
            if (!call.str("password").equals(call.str("re_password"))) return Backend.error(400, "Passwords do not match");
            if (!verified(b, call.str("contact_no"))) return Backend.error(400, "Mobile number is not verified");
            JsonObject user = new JsonObject();
            for (String key : new String[]{"username", "password", "first_name", "last_name", "contact_no", "email_id",
                    "address", "city", "state", "pin_code"}) {
                user.addProperty(key, call.str(key));
            }
            b.users.put(name, user);
            return Backend.message("Registration successful. Log in with your user ID " + name);
        });

        b.open("customer-app/user/list/", call -> {
            List<String> out = new ArrayList<>();
            for (JsonObject u : b.users.values()) {
                if (matches(u, call.str("contact_no"), call.str("email_id"))) out.add(u.get("username").getAsString());
            }
            if (out.isEmpty()) return Backend.error(400, "No user found");
            return Backend.json(out);
        });

        b.open("customer-app/user/forgot-userid/", call -> {
            List<String> ids = new ArrayList<>();
            String to = "";
            for (JsonObject u : b.users.values()) {
                if (matches(u, call.str("contact_no"), call.str("email_id"))) {
                    ids.add(u.get("username").getAsString());
                    to = call.str("contact_no").isEmpty() ? u.get("email_id").getAsString() : u.get("contact_no").getAsString();
                }
            }
            if (ids.isEmpty()) return Backend.error(400, "No user found with these details");
            b.send(to, "Your user ID: " + String.join(", ", ids), null);
            return Backend.message("Your user ID has been sent to " + to);
        });

        b.open("customer-app/user/forgot-password/", call -> {
            JsonObject user = b.users.get(call.str("username"));
            if (user == null) return Backend.error(400, "User ID not found");
            String contact = user.get("contact_no").getAsString();
            return Backend.json(otpResponse("OTP sent to your registered mobile number", b.sendOtp(contact, call.str("username"))));
        });

        b.open("customer-app/user/verify-otp/", call -> {
            JsonObject record = b.checkOtp(call.str("msg_ref_no"), call.str("otp_number"));
            if (record == null || !record.get("username").getAsString().equals(call.str("username"))) {
                return Backend.error(400, "Invalid OTP");
            }
            return Backend.message("OTP verified");
        });

        b.open("customer-app/user/forgot/change-password/", call -> {
            String name = call.str("username");
            JsonObject user = b.users.get(name);
            if (user == null) return Backend.error(400, "User ID not found");
            if (!call.str("password").equals(call.str("re_password"))) return Backend.error(400, "Passwords do not match");
            JsonObject otp = null;
            for (JsonObject o : b.otps.values()) {
                if (o.get("username").getAsString().equals(name) && o.get("verified").getAsBoolean()) otp = o;
            }
            if (otp == null) return Backend.error(400, "Verify the OTP first");
            otp.addProperty("verified", false);
            otp.addProperty("username", "");
            user.addProperty("password", call.str("password"));
            return Backend.message("Password changed. Log in with your new password");
        });

        b.secured("customer-app/user/manual/register/", call -> {
            JsonObject out = new JsonObject();
            String file = b.seed.getAsJsonObject("manuals").get("register").getAsString();
            out.addProperty("manual_name", file);
            out.addProperty("manual_url", b.root() + "files/" + file);
            return Backend.json(out);
        });
    }

    static JsonObject msg(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", text);
        return o;
    }

    static JsonObject otpResponse(String text, int ref) {
        JsonObject o = msg(text);
        o.addProperty("msg_ref_no", ref);
        o.addProperty("success", true);
        return o;
    }

    static JsonObject state(Backend b, String code) {
        for (JsonObject s : Backend.objects(b.seedArray("states"))) {
            if (s.get("code").getAsString().equals(code)) {
                JsonObject state = new JsonObject();
                state.add("code", s.get("code"));
                state.add("name", s.get("name"));
                return state;
            }
        }
        return new JsonObject();
    }

    static boolean matches(JsonObject user, String contact, String email) {
        return (!contact.isEmpty() && user.get("contact_no").getAsString().equals(contact))
                || (!email.isEmpty() && user.get("email_id").getAsString().equalsIgnoreCase(email));
    }

    static boolean verified(Backend b, String contact) {
        for (JsonObject o : b.otps.values()) {
            JsonElement c = o.get("contact_no");
            if (c.getAsString().equals(contact) && o.get("verified").getAsBoolean()) return true;
        }
        return false;
    }
}
