/*
 * Part of the backend stand-in (see Backend): service centres (dealers in seed.json), the holiday
 * calendar, service types and problems, service bookings (book, list, reschedule, cancel) and the
 * service history built from each vehicle's service records.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

final class BookingRoutes {
    private BookingRoutes() {
    }

    /** The app's server date-time format (AppConstants.SERVER_DATETIME_FORMAT). */
    static final String DATETIME = "MM/dd/yyyy HH:mm:ss";
    static final AtomicInteger srNumbers = new AtomicInteger(1001);

    static void register(Backend b) {
        for (JsonObject seeded : Backend.objects(b.seedArray("bookings"))) b.bookings.add(record(b, seeded));

        b.open("/calendar/events", call -> {
            JsonObject out = new JsonObject();
            out.add("items", b.seedArray("holidays"));
            return Backend.json(out);
        });

        b.secured("customer-app/vehicle/sr/dealer-city/", call -> {
            Map<String, JsonObject> cities = new TreeMap<>();
            for (JsonObject d : activeDealers(b)) {
                String name = city(d);
                JsonObject c = cities.computeIfAbsent(name, n -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", n);
                    o.addProperty("msv_flag", "N");
                    o.addProperty("msv_flag_byk", "N");
                    return o;
                });
                if ("Y".equals(d.get("msv").getAsString())) c.addProperty("msv_flag", "Y");
                if ("Y".equals(d.get("msb").getAsString())) c.addProperty("msv_flag_byk", "Y");
            }
            JsonObject out = new JsonObject();
            out.add("cities", Backend.array(new ArrayList<>(cities.values())));
            out.addProperty("total_count", cities.size());
            return Backend.json(out);
        });

        b.secured("customer-app/vehicle/sr/dealer/locator/", call -> {
            String city = call.str("city_name");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject d : activeDealers(b)) {
                if (!city(d).equalsIgnoreCase(city)) continue;
                if ("Y".equals(call.str("msv_flag")) && !"Y".equals(d.get("msv").getAsString())) continue;
                if ("Y".equals(call.str("msv_flag_byk")) && !"Y".equals(d.get("msb").getAsString())) continue;
                all.add(d);
            }
            return Backend.json(located(b, call.user, all));
        });

        b.secured("customer-app/dealer/state/", call -> {
            Set<String> states = new java.util.TreeSet<>();
            for (JsonObject d : activeDealers(b)) states.add(d.getAsJsonObject("location_details").get("state").getAsString());
            return Backend.json(new ArrayList<>(states));
        });

        b.secured("customer-app/dealer/city-from-state/", call -> {
            Set<String> cities = new java.util.TreeSet<>();
            for (JsonObject d : activeDealers(b)) {
                if (d.getAsJsonObject("location_details").get("state").getAsString().equalsIgnoreCase(call.str("state_name"))) cities.add(city(d));
            }
            return Backend.json(new ArrayList<>(cities));
        });

        b.secured("customer-app/dealer/locator/", call -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject d : activeDealers(b)) if (city(d).equalsIgnoreCase(call.str("city_name"))) all.add(d);
            return Backend.json(located(b, call.user, all));
        });

        b.secured("customer-app/dealer/search/", call -> {
            String text = call.str("search_text").trim().toLowerCase(Locale.US);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : activeDealers(b)) {
                JsonObject a = d.getAsJsonObject("location_details").getAsJsonObject("address");
                String where = (d.get("div_common_name").getAsString() + " " + a.get("addrs_line_1").getAsString() + " " + a.get("addrs_line_2").getAsString()
                        + " " + a.get("city").getAsString() + " " + a.get("pin_code").getAsString()).toLowerCase(Locale.US);
                if (!text.isEmpty() && where.contains(text)) found.add(d);
            }
            return Backend.json(dealers(b, call.user, found));
        });

        b.secured("customer-app/dealer/last-service-dealer/", call -> Backend.json(dealers(b, call.user, filter(activeDealers(b), lastVisited(b, call.user)))));

        b.secured("customer-app/dealer/get-preferred-dealer/", call -> Backend.json(dealers(b, call.user, filter(activeDealers(b), preferred(b, call.user)))));

        b.secured("customer-app/dealer/set-preferred-dealer/", call -> {
            JsonObject d = dealer(b, str(call.body.getAsJsonObject("dealer_info"), "div_id"));
            if (d == null || !active(d)) return Backend.error(400, "No such service centre");
            JsonArray preferred = preferred(b, call.user);
            if (!preferred.contains(d.get("div_id"))) preferred.add(d.get("div_id"));
            return Backend.message(d.get("div_common_name").getAsString() + " is added to your favourites");
        });

        b.secured("customer-app/dealer/update-preferred-dealer/", call -> {
            JsonObject d = dealer(b, call.str("div_id"));
            if (d == null || !preferred(b, call.user).remove(d.get("div_id"))) return Backend.error(400, "This service centre is not a favourite");
            return Backend.message(d.get("div_common_name").getAsString() + " is removed from your favourites");
        });

        b.secured("customer-app/dealer/dealer-active/", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : call.body.getAsJsonArray("div_id")) {
                JsonObject d = dealer(b, id.getAsString());
                if (d == null || !active(d)) continue;
                JsonObject status = new JsonObject();
                status.addProperty("div_id", id.getAsString());
                status.addProperty("status", "Active");
                out.add(status);
            }
            return Backend.json(out);
        });

        b.secured("customer-app/vehicle/service-types/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null) return Backend.error(400, "This vehicle is not registered to you");
            List<String> types = new ArrayList<>();
            for (JsonObject s : Backend.objects(v.getAsJsonArray("schedule_service"))) types.add(s.get("service_type").getAsString());
            for (JsonElement t : b.seedArray("repair_types")) types.add(t.getAsString());
            return Backend.json(types);
        });

        b.secured("customer-app/vehicle/service-types/description/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null) return Backend.error(400, "This vehicle is not registered to you");
            JsonObject out = new JsonObject();
            out.addProperty("msg", "");
            for (JsonObject s : Backend.objects(v.getAsJsonArray("schedule_service"))) {
                if (!s.get("service_type").getAsString().equals(call.str("service_type"))) continue;
                int due = s.get("kfs").getAsInt();
                int km = call.str("km").isEmpty() ? 0 : Integer.parseInt(call.str("km"));
                String msg = s.get("service_type").getAsString() + " is due at " + due + " km or " + s.get("dnp").getAsInt()
                        + " months from sale, " + s.get("disclaimer_msg").getAsString().toLowerCase(Locale.US) + ".";
                if (km > due) msg += " At " + km + " km it is " + (km - due) + " km overdue.";
                out.addProperty("msg", msg);
            }
            return Backend.json(out);
        });

        b.secured("customer-app/sr/problem-area/", call -> Backend.json(b.seedArray("problem_areas")));

        b.secured("customer-app/sr/problem-description/", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : Backend.objects(b.seedArray("problem_descriptions"))) {
                if (p.get("problem_area").getAsString().equals(call.str("problem_area"))) out.add(p);
            }
            return Backend.json(out);
        });

        b.secured("customer-app/vehicle/service-booking/", call -> {
            JsonObject sr = call.body.getAsJsonObject("service_request");
            JsonObject v = b.vehicle(str(sr, "chassis_number"));
            if (v == null || !b.vehiclesOf(call.user).contains(str(sr, "chassis_number"))) return Backend.error(400, "This vehicle is not registered to you");
            JsonObject d = dealer(b, str(sr, "division_id"));
            if (d == null || !active(d)) return Backend.error(400, "Choose a service centre");
            if (str(sr, "sr_type").isEmpty()) return Backend.error(400, "Choose a service type");
            String last = v.getAsJsonObject("details").get("last_service_km").getAsString();
            if (parseInt(str(sr, "current_km")) <= parseInt(last)) return Backend.error(400, "Current kilometres must be above the last service's " + last);
            String problem = checkDate(b, d, str(sr, "TMBookingDate"), str(sr, "TMPickupDateTime"));
            if (problem != null) return Backend.error(400, problem);
            int n = srNumbers.getAndIncrement();
            JsonObject seeded = new JsonObject();
            seeded.addProperty("chassis_number", v.get("chassis_num").getAsString());
            seeded.addProperty("user", call.user);
            seeded.addProperty("div_id", d.get("div_id").getAsString());
            seeded.addProperty("sr_id", "1-SR" + n);
            seeded.addProperty("sr_number", "SR" + n);
            seeded.addProperty("service_type", str(sr, "sr_type"));
            seeded.addProperty("booking_date", str(sr, "TMBookingDate"));
            seeded.addProperty("pickup_date", str(sr, "TMPickupDateTime"));
            seeded.addProperty("created", new SimpleDateFormat(DATETIME, Locale.US).format(new Date()));
            seeded.addProperty("current_km", str(sr, "current_km"));
            seeded.addProperty("pickup_drop", str(sr, "TMPickupDrop"));
            seeded.addProperty("msv_flag", "MSV".equals(str(sr, "TMMSVRequired")) ? "Y" : "N");
            seeded.addProperty("status", "Open");
            JsonObject booking = record(b, seeded);
            booking.add("complaints", sr.get("ListOfTmCustomerComplaint"));
            booking.addProperty("special_request", str(sr, "TMCustomerSplRequest"));
            booking.add("contact", call.body.get("user_details"));
            b.bookings.add(booking);
            return Backend.message("Your service request " + "SR" + n + " is booked with " + d.get("div_common_name").getAsString()
                    + " for " + display(str(sr, "TMBookingDate")) + ".");
        });

        b.secured("customer-app/vehicle/my-bookings/", call -> {
            if (b.ownedVehicle(call) == null) return Backend.error(400, "This vehicle is not registered to you");
            Map<Integer, JsonArray> byYear = new TreeMap<>((x, y) -> y - x);
            JsonArray types = call.body.has("service_type") ? call.body.getAsJsonArray("service_type") : new JsonArray();
            for (JsonObject booking : b.bookings) {
                if (!booking.get("chassis_number").getAsString().equals(call.str("chassis_number"))) continue;
                JsonObject info = booking.getAsJsonObject("sr_info");
                if (types.size() > 0 && !types.contains(info.get("service_type"))) continue;
                int year = Integer.parseInt(info.get("sr_booking_date").getAsString().substring(6, 10));
                if (!call.str("year").isEmpty() && !call.str("year").equals(String.valueOf(year))) continue;
                JsonObject out = booking.deepCopy();
                for (String hidden : new String[]{"user", "complaints", "special_request", "contact"}) out.remove(hidden);
                out.addProperty("year", year);
                out.addProperty("record_type", upcoming(info) ? "upcoming" : "past");
                byYear.computeIfAbsent(year, y -> new JsonArray()).add(out);
            }
            return Backend.json(groups(byYear, "booking_records"));
        });

        b.secured("customer-app/vehicle/service-booking/cancel/", call -> {
            JsonObject booking = booking(b, call);
            if (booking == null) return Backend.error(400, "No such booking");
            JsonObject info = booking.getAsJsonObject("sr_info");
            if (!upcoming(info)) return Backend.error(400, "Only upcoming bookings can be cancelled");
            info.addProperty("sr_status", "Cancel");
            info.addProperty("sr_last_updated", new SimpleDateFormat(DATETIME, Locale.US).format(new Date()));
            return Backend.message("Booking " + info.get("sr_number").getAsString() + " is cancelled.");
        });

        b.secured("customer-app/vehicle/service-booking/update/", call -> {
            JsonObject booking = booking(b, call);
            if (booking == null) return Backend.error(400, "No such booking");
            JsonObject info = booking.getAsJsonObject("sr_info");
            if (!upcoming(info)) return Backend.error(400, "Only upcoming bookings can be changed");
            JsonObject sr = call.body.getAsJsonObject("service_request");
            String problem = checkDate(b, dealer(b, booking.getAsJsonObject("dealer_info").get("div_id").getAsString()),
                    str(sr, "TMBookingDate"), str(sr, "TMPickupDateTime"));
            if (problem != null) return Backend.error(400, problem);
            info.addProperty("sr_booking_date", str(sr, "TMBookingDate"));
            info.addProperty("pickup_date", str(sr, "TMPickupDateTime"));
            info.addProperty("sr_last_updated", new SimpleDateFormat(DATETIME, Locale.US).format(new Date()));
            return Backend.message("Booking " + info.get("sr_number").getAsString() + " is moved to " + display(str(sr, "TMBookingDate")) + ".");
        });

        b.secured("customer-app/vehicle/service-history/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null) return Backend.error(400, "This vehicle is not registered to you");
            Map<String, JsonArray> byYear = new TreeMap<>((x, y) -> y.compareTo(x));
            List<JsonObject> records = Backend.objects(v.getAsJsonArray("service_records"));
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject r = records.get(i);
                JsonObject d = dealer(b, r.get("div_id").getAsString());
                String year = r.get("date").getAsString().substring(0, 4);
                JsonObject sr = new JsonObject();
                sr.add("CHASSIS_NO", v.get("chassis_num"));
                sr.add("REG_NUM", v.get("registration_num"));
                sr.addProperty("CITY", city(d));
                sr.addProperty("CLOSE_DATE", closed(r));
                sr.addProperty("CLOSE_YEAR", year);
                sr.addProperty("DEALER_CONTACT_NUMBER", active(d) ? d.getAsJsonObject("division_details").get("div_phnum_sms").getAsString() : "");
                sr.addProperty("INVC_AMT", r.get("amount").getAsString());
                sr.addProperty("INVC_ID", "INV-" + r.get("job_num").getAsString());
                sr.addProperty("INVOICE_STATUS", "Paid");
                sr.add("ODOMTR_RDNG", r.get("km"));
                sr.addProperty("ORDER_ID", "ORD-" + r.get("job_num").getAsString());
                sr.add("SERVICE_AT_DEALER", d.getAsJsonObject("division_details").get("div_name"));
                sr.add("SPECIAL_OBSERVATION", r.get("observation"));
                sr.addProperty("SR_HISTORY_NUM", "H-" + r.get("job_num").getAsString());
                sr.add("SR_TYPE", r.get("sr_type"));
                sr.addProperty("X_HOURS", "");
                sr.add("DIV_ID", r.get("div_id"));
                sr.add("JOB_NUM", r.get("job_num"));
                sr.addProperty("SR_ROW_ID", "ROW-" + r.get("job_num").getAsString());
                sr.add("COMMON_NAME", d.get("div_common_name"));
                byYear.computeIfAbsent(year, y -> new JsonArray()).add(sr);
            }
            return Backend.json(groups(byYear, "sr_records"));
        });

        b.secured("customer-app/vehicle/service-history/description/", call -> {
            JsonObject r = serviceRecord(b, call, call.str("sr_history_num").replaceFirst("^H-", ""));
            if (r == null) return Backend.error(400, "No such service record");
            JsonArray lines = new JsonArray();
            for (JsonObject l : Backend.objects(r.getAsJsonArray("lines"))) {
                JsonObject line = new JsonObject();
                line.addProperty("CHASSIS_NO", call.str("chassis_number"));
                line.add("CUSTOMER_VOICE", l.get("voice"));
                line.add("C_J_P_DESCRTPTION", l.get("desc"));
                line.add("C_J_P_STATUS", l.get("status"));
                line.add("JOB_PART_QTY", l.get("qty"));
                line.add("RECORD_TYPE", l.get("type"));
                line.addProperty("SR_HISTORY_NUM", call.str("sr_history_num"));
                lines.add(line);
            }
            JsonObject out = new JsonObject();
            out.add("sr_description", lines);
            return Backend.json(out);
        });

        b.secured("customer-app/feedback/psf/check-by-jc/", call -> {
            JsonObject r = serviceRecord(b, call, call.str("jc_num"));
            if (r == null) return Backend.error(400, "No such job card");
            if (FeedbackRoutes.given(b, call.str("jc_num")) != null) {
                return Backend.error(412, 100, "Feedback for job card " + call.str("jc_num") + " is already given");
            }
            return Backend.json(VehicleRoutes.one(postServiceItem(b, b.vehicle(call.str("chassis_number")), r)));
        });
    }

    /** Lists grouped by year, as [{year, <key>: [...]}]. */
    static JsonArray groups(Map<?, JsonArray> byYear, String key) {
        return groups(byYear, "year", key);
    }

    /** Lists grouped by a value, as [{<name>: value, <key>: [...]}]. */
    static JsonArray groups(Map<?, JsonArray> byValue, String name, String key) {
        JsonArray out = new JsonArray();
        byValue.forEach((value, list) -> {
            JsonObject group = new JsonObject();
            group.add(name, new com.google.gson.Gson().toJsonTree(value));
            group.add(key, list);
            out.add(group);
        });
        return out;
    }

    /** A job card of a vehicle's service record, as the post-service feedback calls list it. */
    static JsonObject postServiceItem(Backend b, JsonObject v, JsonObject r) {
        JsonObject item = new JsonObject();
        item.add("chassis_number", v.get("chassis_num"));
        item.add("registration_number", v.get("registration_num"));
        item.add("div_common_name", dealer(b, r.get("div_id").getAsString()).get("div_common_name"));
        item.addProperty("jc_closed_date", closed(r));
        item.addProperty("jc_id", "1-" + r.get("job_num").getAsString());
        item.add("jc_number", r.get("job_num"));
        item.addProperty("jc_status", "CLOSED");
        item.add("sr_div_id", r.get("div_id"));
        item.addProperty("sr_id", "1-" + r.get("job_num").getAsString());
        item.add("sr_kms", r.get("km"));
        item.addProperty("sr_number", "SR-" + r.get("job_num").getAsString());
        item.add("sr_type", r.get("sr_type"));
        return item;
    }

    /** The service record of the caller's vehicle (chassis_number) with a job card number. */
    static JsonObject serviceRecord(Backend b, Backend.Call call, String jobNum) {
        JsonObject v = b.ownedVehicle(call);
        if (v == null) return null;
        for (JsonObject r : Backend.objects(v.getAsJsonArray("service_records"))) {
            if (r.get("job_num").getAsString().equals(jobNum)) return r;
        }
        return null;
    }

    /** A full booking record from its short form (the seed's and the booking call's). */
    static JsonObject record(Backend b, JsonObject s) {
        JsonObject d = dealer(b, s.get("div_id").getAsString());
        JsonObject booking = new JsonObject();
        booking.addProperty("bu", "PCBU");
        booking.add("chassis_number", s.get("chassis_number"));
        booking.add("user", s.get("user"));
        JsonObject dealer = new JsonObject();
        dealer.addProperty("assigned_to", "");
        dealer.addProperty("assigned_to_id", "");
        dealer.add("div_id", d.get("div_id"));
        dealer.add("div_name", d.getAsJsonObject("division_details").get("div_name"));
        dealer.add("div_phnum_sms", d.getAsJsonObject("division_details").get("div_phnum_sms"));
        dealer.add("org_id", d.getAsJsonObject("division_details").get("org_id"));
        dealer.add("org_name", d.getAsJsonObject("division_details").get("org_name"));
        dealer.addProperty("dealer_city", city(d));
        dealer.add("weekly_off", d.getAsJsonObject("location_details").get("weekly_off"));
        booking.add("dealer_info", dealer);
        booking.add("div_common_name", d.get("div_common_name"));
        booking.add("sr_id", s.get("sr_id"));
        JsonObject info = new JsonObject();
        info.add("current_km", s.get("current_km"));
        info.addProperty("msv_flag", s.has("msv_flag") ? s.get("msv_flag").getAsString() : "N");
        info.add("pickup_drop", s.get("pickup_drop"));
        info.add("service_type", s.get("service_type"));
        info.add("sr_booking_date", s.get("booking_date"));
        info.add("sr_created_date", s.get("created"));
        info.add("sr_last_updated", s.get("created"));
        info.add("sr_number", s.get("sr_number"));
        info.addProperty("sr_source", "App");
        info.add("sr_status", s.get("status"));
        info.addProperty("pickup_date", s.has("pickup_date") ? s.get("pickup_date").getAsString() : "");
        booking.add("sr_info", info);
        return booking;
    }

    /** Why a booking can't be on this date and time at this centre, or null when it can. */
    static String checkDate(Backend b, JsonObject dealer, String when, String pickup) {
        Date date = parse(when);
        if (date == null) return "Choose a booking date and time";
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        if (day.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime())) < 0) {
            return "Bookings can be made from tomorrow on";
        }
        for (JsonObject h : Backend.objects(b.seedArray("holidays"))) {
            if (h.getAsJsonObject("start").get("date").getAsString().equals(day)) {
                return "Service centres are closed on " + display(when).substring(0, 11) + " for " + h.get("summary").getAsString();
            }
        }
        String off = dealer.getAsJsonObject("location_details").get("weekly_off").getAsString();
        if (new SimpleDateFormat("EEEE", Locale.US).format(date).equals(off)) {
            return dealer.get("div_common_name").getAsString() + " is closed on " + off + "s";
        }
        String time = when.substring(11);
        if (time.compareTo("09:00:00") < 0 || time.compareTo("18:00:00") >= 0) return "Bookings are taken from 9 AM to 6 PM";
        if (!pickup.isEmpty() && (parse(pickup) == null || !parse(pickup).before(date))) return "The pickup must be before the booking time";
        return null;
    }

    static boolean upcoming(JsonObject info) {
        return !"Closed".equals(info.get("sr_status").getAsString()) && parse(info.get("sr_booking_date").getAsString()).after(new Date());
    }

    static Date parse(String when) {
        try {
            return new SimpleDateFormat(DATETIME, Locale.US).parse(when);
        } catch (ParseException e) {
            return null;
        }
    }

    /** When a service record's job card closed, in the app's server format. */
    static String closed(JsonObject record) {
        String d = record.get("date").getAsString();
        return d.substring(5, 7) + "/" + d.substring(8, 10) + "/" + d.substring(0, 4) + " 17:00:00";
    }

    /** The caller's booking named by service_request.sr_id and chassis_number. */
    static JsonObject booking(Backend b, Backend.Call call) {
        JsonObject sr = call.body.getAsJsonObject("service_request");
        for (JsonObject booking : b.bookings) {
            if (booking.get("sr_id").getAsString().equals(str(sr, "sr_id"))
                    && booking.get("chassis_number").getAsString().equals(str(sr, "chassis_number"))
                    && b.vehiclesOf(call.user).contains(str(sr, "chassis_number"))) return booking;
        }
        return null;
    }

    static String display(String when) {
        Date date = parse(when);
        return date == null ? when : new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(date);
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject dealer(Backend b, String divId) {
        for (JsonObject d : Backend.objects(b.seedArray("dealers"))) {
            if (d.get("div_id").getAsString().equals(divId)) return d;
        }
        return null;
    }

    static boolean active(JsonObject d) {
        return d != null && "Active".equals(d.getAsJsonObject("division_details").get("div_status").getAsString());
    }

    static List<JsonObject> activeDealers(Backend b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : Backend.objects(b.seedArray("dealers"))) if (active(d)) out.add(d);
        return out;
    }

    static String city(JsonObject d) {
        return d.getAsJsonObject("location_details").getAsJsonObject("address").get("city").getAsString();
    }

    /** The div_ids a user marked as preferred (a live list kept on the user). */
    static JsonArray preferred(Backend b, String user) {
        JsonObject u = b.users.get(user);
        if (!u.has("preferred_dealers")) u.add("preferred_dealers", new JsonArray());
        return u.getAsJsonArray("preferred_dealers");
    }

    /** The div_ids where the user's vehicles were last serviced, latest first. */
    /** A city's centres as the locator calls list them: all, the user's preferred and last visited. */
    static JsonObject located(Backend b, String user, List<JsonObject> all) {
        JsonObject out = new JsonObject();
        out.add("all_dealers", dealers(b, user, all));
        out.add("preferred_dealers", dealers(b, user, filter(all, preferred(b, user))));
        out.add("last_service_dealers", dealers(b, user, filter(all, lastVisited(b, user))));
        out.add("near_me_dealers", new JsonArray());
        return out;
    }

    static JsonArray lastVisited(Backend b, String user) {
        Set<String> ids = new LinkedHashSet<>();
        for (String chassis : b.vehiclesOf(user)) {
            List<JsonObject> records = Backend.objects(b.vehicle(chassis).getAsJsonArray("service_records"));
            for (int i = records.size() - 1; i >= 0; i--) ids.add(records.get(i).get("div_id").getAsString());
        }
        return Backend.array(new ArrayList<>(ids));
    }

    static List<JsonObject> filter(List<JsonObject> dealers, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            for (JsonObject d : dealers) if (d.get("div_id").getAsString().equals(id.getAsString())) out.add(d);
        }
        return out;
    }

    /** Dealers as the app reads them (ServiceDealer), marked preferred for this user. */
    static JsonArray dealers(Backend b, String user, List<JsonObject> list) {
        JsonArray out = new JsonArray();
        JsonArray preferred = preferred(b, user);
        for (JsonObject d : list) {
            JsonObject o = new JsonObject();
            o.add("div_common_name", d.get("div_common_name"));
            o.add("div_id", d.get("div_id"));
            o.addProperty("is_preferred", preferred.contains(d.get("div_id")) ? "Y" : "N");
            o.add("division_details", d.get("division_details"));
            o.add("location_details", d.get("location_details"));
            out.add(o);
        }
        return out;
    }
}
