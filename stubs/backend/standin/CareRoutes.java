/*
 * Part of the backend stand-in (see Backend): reminders kept per vehicle, maintenance tips from
 * seed.json, and the maintenance cost of a vehicle summed by year from its service records.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

final class CareRoutes {
    private CareRoutes() {
    }

    static final String[] COST_TITLES = {"Scheduled Service", "Breakdown Service", "Other Service"};
    static final AtomicInteger reminderIds = new AtomicInteger(1);

    static void register(Backend b) {
        b.secured("customer-app/reminders-type/", call -> Backend.json(b.seedArray("reminder_types")));

        b.secured("customer-app/details/reminders/", call -> {
            if (b.ownedVehicle(call) == null) return Backend.error(400, "This vehicle is not registered to you");
            JsonArray out = new JsonArray();
            for (JsonObject r : b.reminders) {
                if (r.get("chassis_number").getAsString().equals(call.str("chassis_number"))) out.add(r);
            }
            return Backend.json(out);
        });

        b.secured("customer-app/add/reminders/", call -> {
            String problem = checkReminder(b, call);
            if (problem != null) return Backend.error(400, problem);
            JsonObject r = new JsonObject();
            r.addProperty("id", reminderIds.getAndIncrement());
            r.addProperty("chassis_number", call.str("chassis_number"));
            r.addProperty("reminder_date", call.str("reminder_date"));
            r.addProperty("reminder_type", call.str("reminder_type"));
            r.addProperty("status", true);
            r.addProperty("created_by", call.user);
            r.addProperty("created_dt", new SimpleDateFormat(BookingRoutes.DATETIME, Locale.US).format(new Date()));
            b.reminders.add(r);
            return Backend.message("Reminder set for " + call.str("reminder_date"));
        });

        b.secured("customer-app/update/reminders/", call -> {
            JsonObject r = reminder(b, call);
            if (r == null) return Backend.error(400, "No such reminder");
            String problem = checkReminder(b, call);
            if (problem != null) return Backend.error(400, problem);
            r.addProperty("reminder_date", call.str("reminder_date"));
            r.addProperty("reminder_type", call.str("reminder_type"));
            r.addProperty("updated_by", call.user);
            return Backend.message("Reminder updated");
        });

        b.secured("customer-app/delete/reminders/", call -> {
            JsonObject r = reminder(b, call);
            if (r == null) return Backend.error(400, "No such reminder");
            b.reminders.remove(r);
            return Backend.message("Reminder deleted");
        });

        b.secured("customer-app/maintenance/tips/", call -> Backend.json(b.seedArray("maintenance_tips")));

        b.secured("customer-app/maintenance/cost/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null) return Backend.error(400, "This vehicle is not registered to you");
            Map<String, int[][]> byYear = new TreeMap<>();
            for (JsonObject s : Backend.objects(v.getAsJsonArray("service_records"))) {
                int kind = java.util.Arrays.asList("SS", "BS", "OS").indexOf(s.get("kind").getAsString());
                for (String year : new String[]{s.get("date").getAsString().substring(0, 4), "All Years"}) {
                    int[][] sums = byYear.computeIfAbsent(year, y -> new int[3][2]);
                    sums[kind][0] += s.get("amount").getAsInt();
                    sums[kind][1]++;
                }
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, int[][]> e : byYear.entrySet()) {
                JsonObject model = new JsonObject();
                model.addProperty("year", e.getKey());
                JsonArray costs = new JsonArray();
                for (int i = 0; i < 3; i++) {
                    JsonObject c = new JsonObject();
                    c.addProperty("title", COST_TITLES[i]);
                    c.addProperty("amt", e.getValue()[i][0]);
                    c.addProperty("number_of_visits", e.getValue()[i][1]);
                    costs.add(c);
                }
                model.add("maintance_cost", costs);
                out.add(model);
            }
            return Backend.json(out);
        });
    }

    static JsonObject reminder(Backend b, Backend.Call call) {
        for (JsonObject r : b.reminders) {
            if (r.get("id").getAsInt() == Integer.parseInt(call.str("reminder_id"))
                    && r.get("chassis_number").getAsString().equals(call.str("chassis_number"))
                    && b.vehiclesOf(call.user).contains(call.str("chassis_number"))) return r;
        }
        return null;
    }

    /** A reminder needs the caller's vehicle, a known type and a date still to come. */
    static String checkReminder(Backend b, Backend.Call call) {
        if (b.ownedVehicle(call) == null) return "This vehicle is not registered to you";
        boolean known = false;
        for (com.google.gson.JsonElement t : b.seedArray("reminder_types")) known |= t.getAsString().equals(call.str("reminder_type"));
        if (!known) return "Unknown reminder type";
        try {
            if (new SimpleDateFormat(BookingRoutes.DATETIME, Locale.US).parse(call.str("reminder_date")).before(new Date())) {
                return "The reminder date has passed";
            }
        } catch (ParseException e) {
            return "Invalid reminder date";
        }
        return null;
    }
}
