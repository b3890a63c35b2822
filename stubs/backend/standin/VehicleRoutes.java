/*
 * Part of the backend stand-in (see Backend): the owner's vehicles, their registration through the
 * owner's mobile number and an OTP, their details, and the dashboard built from the vehicle
 * records in seed.json and what the stand-in stored.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class VehicleRoutes {
    private VehicleRoutes() {
    }

    static void register(Backend b) {
        b.secured("customer-app/vehicle/details/lite/", call -> {
            JsonArray list = new JsonArray();
            for (String chassis : b.vehiclesOf(call.user)) {
                JsonObject v = b.vehicle(chassis);
                JsonObject d = new JsonObject();
                for (String k : new String[]{"chassis_num", "registration_num", "ppl", "pl"}) d.add(k, v.get(k));
                d.add("first_sale_dt", v.getAsJsonObject("details").get("first_sale_dt"));
                d.add("last_service_km", v.getAsJsonObject("details").get("last_service_km"));
                list.add(d);
            }
            JsonObject out = new JsonObject();
            out.add("vehicle_details", list);
            return Backend.json(out);
        });

        b.secured("customer-app/vehicle/details/v2/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null) return Backend.error(400, "This vehicle is not registered to you");
            JsonObject user = b.users.get(call.user);
            JsonObject out = v.getAsJsonObject("details").deepCopy();
            for (String k : new String[]{"chassis_num", "registration_num", "ppl", "pl", "amc_details", "agreement_details",
                    "extendedwarranty", "insurance", "schedule_service"}) out.add(k, v.get(k));
            out.add("con_fstname", user.get("first_name"));
            out.add("con_lstname", user.get("last_name"));
            out.add("con_cell_ph_num", user.get("contact_no"));
            out.add("con_email", user.get("email_id"));
            out.add("con_addr_line1", user.get("address"));
            out.add("con_city", user.get("city"));
            out.add("con_state", user.get("state"));
            out.add("con_zipcode", user.get("pin_code"));
            return Backend.json(out);
        });

        b.secured("customer-app/vehicle/customer-details/", call -> {
            // The app sends the registration number or the chassis number: either finds the vehicle.
            JsonObject v = null;
            for (JsonObject o : Backend.objects(b.seedArray("vehicles"))) {
                if (o.get("chassis_num").getAsString().equalsIgnoreCase(call.str("chassis_number"))
                        || o.get("registration_num").getAsString().equalsIgnoreCase(call.str("registration_number"))) v = o;
            }
            if (v == null) return Backend.error(400, "No vehicle found with this registration or chassis number");
            if (b.vehiclesOf(call.user).contains(v.get("chassis_num").getAsString())) {
                return Backend.error(400, "This vehicle is already registered to you");
            }
            String mobile = v.get("owner_mobile").getAsString();
            JsonObject out = new JsonObject();
            out.add("chassis_number", v.get("chassis_num"));
            out.add("registration_number", v.get("registration_num"));
            out.addProperty("mobile_phone_no", "XXXXXX" + mobile.substring(mobile.length() - 4));
            out.add("pl", v.get("pl"));
            out.add("ppl", v.get("ppl"));
            return Backend.json(out);
        });

        b.secured("customer-app/vehicle/send-otp/", call -> {
            JsonObject v = b.vehicle(call.str("chassis_number"));
            if (v == null) return Backend.error(400, "No vehicle found");
            if (!v.get("owner_mobile").getAsString().equals(call.str("mobile_phone_no"))) {
                return Backend.error(400, "This mobile number is not the one on the vehicle's records");
            }
            return Backend.json(Routes.otpResponse("OTP sent to " + call.str("mobile_phone_no"),
                    b.sendOtp(call.str("mobile_phone_no"), call.user)));
        });

        b.secured("customer-app/vehicle/verify-otp/", call -> {
            JsonObject record = b.checkOtp(call.str("msg_ref_no"), call.str("otp_number"));
            JsonObject v = b.vehicle(call.str("chassis_number"));
            if (record == null || v == null || !record.get("contact_no").getAsString().equals(call.str("mobile_phone_no"))) {
                return Backend.error(400, "Invalid OTP");
            }
            List<String> mine = b.vehiclesOf(call.user);
            if (!mine.contains(v.get("chassis_num").getAsString())) mine.add(v.get("chassis_num").getAsString());
            return Backend.message("Vehicle " + v.get("registration_num").getAsString() + " registered");
        });

        b.secured("customer-app/vehicle/mobile-update-request/", call -> {
            JsonObject v = b.vehicle(call.str("chassis_number"));
            if (v == null) return Backend.error(400, "No vehicle found");
            if (!call.str("mobile_phone_no").matches("[6-9][0-9]{9}")) return Backend.error(400, "Invalid mobile number");
            if (!call.body.has("rc_file")) return Backend.error(400, "Attach the registration certificate");
            JsonObject request = call.body.deepCopy();
            request.addProperty("user", call.user);
            b.mobileUpdates.add(request);
            JsonObject out = Routes.msg("Your request to update the mobile number has been received");
            out.addProperty("verify", "true");
            return Backend.json(out);
        });

        b.secured("customer-app/vehicle/delete/", call -> {
            List<String> mine = b.vehiclesOf(call.user);
            if (!mine.remove(call.str("chassis_number"))) return Backend.error(400, "This vehicle is not registered to you");
            return Backend.message("Vehicle removed");
        });

        b.secured("customer-app/dashboard/service-jobcard/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null) return Backend.error(400, "This vehicle is not registered to you");
            JsonObject out = new JsonObject();
            JsonArray cards = v.getAsJsonArray("job_cards");
            JsonObject last = cards.size() == 0 ? new JsonObject() : cards.get(cards.size() - 1).getAsJsonObject().deepCopy();
            if (cards.size() > 0) {
                last.add("chassis_num", v.get("chassis_num"));
                last.add("reg_num", v.get("registration_num"));
                last.add("ppl", v.get("ppl"));
            }
            out.add("last_job_card", last);
            JsonArray upcoming = new JsonArray();
            for (JsonObject booking : b.bookings) {
                if (booking.get("chassis_number").getAsString().equals(v.get("chassis_num").getAsString())
                        && "Open".equals(booking.getAsJsonObject("sr_info").get("sr_status").getAsString())) upcoming.add(booking);
            }
            out.add("upcoming_booking", upcoming);
            return Backend.json(out);
        });

        b.secured("customer-app/vehicle/jc/sub-status/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null || v.getAsJsonArray("job_cards").size() == 0) return Backend.error(412, 100, "No job card found for this vehicle");
            JsonArray cards = v.getAsJsonArray("job_cards");
            JsonObject card = cards.get(cards.size() - 1).getAsJsonObject();
            JsonObject details = new JsonObject();
            for (String k : new String[]{"job_card_num", "job_card_id", "jc_status", "jc_status_text", "jc_sub_status",
                    "dealer_comm_name", "jc_created_dt", "jc_closed_dt"}) details.add(k, card.get(k));
            details.add("chassis_num", v.get("chassis_num"));
            details.add("reg_num", v.get("registration_num"));
            details.addProperty("service_type", v.getAsJsonObject("details").get("last_service_division").getAsString());
            JsonObject initial = new JsonObject();
            int labour = card.get("initial_labour_estimate").getAsInt();
            int parts = card.get("initial_parts_estimate").getAsInt();
            initial.add("initial_labour_estimate", card.get("initial_labour_estimate"));
            initial.add("initial_parts_estimate", card.get("initial_parts_estimate"));
            initial.addProperty("total_initial_estimate", String.valueOf(labour + parts));
            initial.add("initial_delivery_estimate", card.get("initial_delivery_estimate"));
            JsonObject revised = new JsonObject();
            revised.addProperty("total_revised_estimate", String.valueOf(labour + parts));
            revised.add("revised_estimate_date", card.get("revised_estimate_date"));
            JsonObject customer = new JsonObject();
            JsonObject user = b.users.get(call.user);
            customer.addProperty("cust_name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
            customer.add("sa_name", card.get("sa_name"));
            customer.add("sa_mobile_number", card.get("sa_mobile_number"));
            customer.add("kms", card.get("kms"));
            JsonObject out = new JsonObject();
            out.add("job_card_details", one(details));
            out.add("initial_estimate", one(initial));
            out.add("revised_estimate", one(revised));
            out.add("customer_details", one(customer));
            return Backend.json(out);
        });

        b.secured("customer-app/dashboard/dueservice-addons/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null) return Backend.error(400, "This vehicle is not registered to you");
            JsonArray addOns = new JsonArray();
            for (JsonObject item : timeline(v)) {
                JsonObject a = new JsonObject();
                for (Map.Entry<String, JsonElement> e : item.entrySet()) a.add(e.getKey().replace("timeline_", "addon_"), e.getValue());
                addOns.add(a);
            }
            JsonObject due = new JsonObject();
            JsonObject d = v.getAsJsonObject("details");
            due.add("service_type", d.get("next_srvc_type"));
            due.add("sr_date", d.get("next_srvc_due_dt"));
            due.addProperty("description", d.get("next_srvc_type").getAsString() + " due on " + d.get("next_srvc_due_dt").getAsString());
            JsonObject out = new JsonObject();
            out.add("addOns", addOns);
            out.add("dueServices", due);
            return Backend.json(out);
        });

        b.secured("customer-app/dashboard/timeline/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null) return Backend.error(400, "This vehicle is not registered to you");
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject item : timeline(v)) list.add(item);
            out.add("timeline", list);
            return Backend.json(out);
        });

        b.secured("customer-app/dashboard/tips-cost/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null) return Backend.error(400, "This vehicle is not registered to you");
            JsonArray tips = new JsonArray();
            for (JsonObject tip : Backend.objects(b.seedArray("maintenance_tips"))) {
                for (JsonElement detail : tip.getAsJsonArray("tip_details")) tips.add(detail);
            }
            JsonObject out = new JsonObject();
            out.add("recommandedTips", tips);
            out.add("maintanceCost", new JsonArray());
            return Backend.json(out);
        });
    }

    static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** The vehicle's cover (AMC, extended warranty, insurance) with its status as of today. */
    static List<JsonObject> timeline(JsonObject v) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject amc : Backend.objects(v.getAsJsonArray("amc_details"))) {
            out.add(item(amc.get("amc_num").getAsString(), "AMC", amc.get("amc_description").getAsString(),
                    amc.get("amc_start_date").getAsString(), amc.get("amc_end_date").getAsString(),
                    amc.get("amc_start_kms").getAsString(), amc.get("amc_end_kms").getAsString()));
        }
        JsonObject ew = v.getAsJsonObject("extendedwarranty");
        out.add(item(ew.get("ew_policy_num").getAsString(), "Extended Warranty", "Extended warranty",
                ew.get("extnd_wrnty_st_dt").getAsString(), ew.get("extnd_wrnty_end_dt").getAsString(),
                ew.get("ew_st_km").getAsString(), ew.get("ew_end_km").getAsString()));
        JsonObject ins = v.getAsJsonObject("insurance");
        out.add(item(ins.get("policy_number").getAsString(), "Insurance", ins.get("insurance_company_name").getAsString(),
                ins.get("policy_st_dt").getAsString(), ins.get("policy_end_dt").getAsString(), "", ""));
        return out;
    }

    static JsonObject item(String id, String title, String desc, String start, String end, String startKm, String endKm) {
        JsonObject t = new JsonObject();
        t.addProperty("timeline_id", id);
        t.addProperty("timeline_title", title);
        t.addProperty("timeline_desc", desc);
        t.addProperty("timeline_start_date", start);
        t.addProperty("timeline_end_date", end);
        t.addProperty("timeline_start_km", startKm);
        t.addProperty("timeline_end_km", endKm);
        t.addProperty("timeline_status", status(end));
        t.addProperty("timeline_callcenter", "1800000000");
        return t;
    }

    /** Lapsed after the end date, Due within 30 days of it, else Up to date. */
    static String status(String end) {
        try {
            long left = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(end).getTime() - new Date().getTime();
            return left < 0 ? "Lapsed" : left < 30L * 24 * 3600 * 1000 ? "Due" : "Up to date";
        } catch (ParseException e) {
            return "";
        }
    }

    static Map<String, List<String>> registrations(Backend b) {
        Map<String, List<String>> out = new ConcurrentHashMap<>();
        for (Map.Entry<String, JsonElement> e : b.seed.getAsJsonObject("registrations").entrySet()) {
            List<String> list = new CopyOnWriteArrayList<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) list.add(c.getAsString());
            out.put(e.getKey(), list);
        }
        return out;
    }
}
