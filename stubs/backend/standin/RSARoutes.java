/*
 * Part of the backend stand-in (see Backend): roadside assistance. Breakdown types come from
 * seed.json, service centres are ranked by their distance from the caller's position, and each
 * request is stored with the nearest centre it is shared with. The place search (the places.url
 * setting) answers from the seed's places in the place service's JSON form.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class RSARoutes {
    private RSARoutes() {
    }

    static final AtomicInteger requestNumbers = new AtomicInteger(1001);

    static void register(Backend b) {
        registerPlaces(b);
        b.secured("customer-app/rsa/breakdown-type/", call -> Backend.json(b.seedArray("breakdown_types")));

        b.secured("customer-app/dealer/delar-info/lat-long/", call -> {
            JsonArray data = new JsonArray();
            double lat, lng;
            try {
                lat = Double.parseDouble(call.str("user_latitude"));
                lng = Double.parseDouble(call.str("user_longitude"));
            } catch (NumberFormatException e) {
                // Without the caller's position no centre can be ranked.
                lat = lng = Double.NaN;
            }
            for (JsonObject d : Double.isNaN(lat) ? new ArrayList<JsonObject>() : byDistance(b, lat, lng)) {
                JsonObject place = new JsonObject();
                place.add("place_name", d.get("div_common_name"));
                JsonObject a = d.getAsJsonObject("location_details").getAsJsonObject("address");
                place.addProperty("vicinity", a.get("addrs_line_1").getAsString() + ", " + a.get("addrs_line_2").getAsString() + ", " + a.get("city").getAsString());
                place.add("latitude", d.getAsJsonObject("location_details").get("latitude"));
                place.add("longitude", d.getAsJsonObject("location_details").get("longitude"));
                place.add("reference", d.get("div_id"));
                place.addProperty("type", "service_centre");
                data.add(place);
            }
            JsonObject out = new JsonObject();
            out.add("data", data);
            return Backend.json(out);
        });

        b.secured("customer-app/rsa/share-details/", call -> {
            if (b.ownedVehicle(call) == null) return Backend.error(400, "This vehicle is not registered to you");
            JsonObject breakdown = call.body.getAsJsonObject("breakdown_info");
            String type = BookingRoutes.str(breakdown, "breakdown_type");
            if (!b.seedArray("breakdown_types").contains(breakdown.get("breakdown_type"))) return Backend.error(400, "Choose the breakdown type");
            if ("Other".equals(type) && BookingRoutes.str(breakdown, "breakdown_comment").trim().isEmpty()) return Backend.error(400, "Describe the breakdown");
            JsonObject where = call.body.getAsJsonObject("location_info");
            List<JsonObject> near;
            try {
                near = byDistance(b, Double.parseDouble(BookingRoutes.str(where, "latitude")), Double.parseDouble(BookingRoutes.str(where, "longitude")));
            } catch (NumberFormatException e) {
                return Backend.error(400, "Your location is not known");
            }
            JsonObject nearest = near.get(0);
            String number = "RSA" + requestNumbers.getAndIncrement();
            JsonObject request = call.body.deepCopy();
            request.addProperty("request_number", number);
            request.addProperty("user", call.user);
            request.add("shared_with", nearest.get("div_id"));
            b.rsaRequests.add(request);
            return Backend.message("Help is on the way. Request " + number + " is shared with " + nearest.get("div_common_name").getAsString()
                    + ", about " + Math.max(1, Math.round(nearest.get("km").getAsDouble())) + " km from you, who will call you shortly");
        });
    }

    static void registerPlaces(Backend b) {
        b.open("/places/autocomplete/*", call -> {
            String input = query(call, "input").toLowerCase(java.util.Locale.US);
            JsonArray predictions = new JsonArray();
            for (JsonObject p : Backend.objects(b.seedArray("places"))) {
                if (input.isEmpty() || !(p.get("name").getAsString() + " " + p.get("vicinity").getAsString()).toLowerCase(java.util.Locale.US).contains(input)) continue;
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", p.get("name").getAsString() + ", " + p.get("vicinity").getAsString());
                prediction.add("place_id", p.get("place_id"));
                predictions.add(prediction);
            }
            JsonObject out = new JsonObject();
            out.add("predictions", predictions);
            out.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
            return Backend.json(out);
        });

        b.open("/places/details/*", call -> {
            JsonObject out = new JsonObject();
            for (JsonObject p : Backend.objects(b.seedArray("places"))) {
                if (!p.get("place_id").getAsString().equals(query(call, "placeid"))) continue;
                JsonObject result = place(p);
                result.addProperty("formatted_address", p.get("name").getAsString() + ", " + p.get("vicinity").getAsString());
                out.add("result", result);
            }
            out.addProperty("status", out.has("result") ? "OK" : "NOT_FOUND");
            return Backend.json(out);
        });

        b.open("/places/nearbysearch/*", call -> {
            String[] at = query(call, "location").split(",");
            // A missing radius falls back to 500 metres in this stub, whereas the public Nearby
            // Search requires a radius unless results are ranked by distance.
            double radius = query(call, "radius").isEmpty() ? 500 : Double.parseDouble(query(call, "radius"));
            JsonArray results = new JsonArray();
            // Only location and radius filter the seed places here, and other Nearby Search
            // parameters such as keyword or type are ignored, unlike the public service, which
            // narrows its results by them.
            for (JsonObject p : Backend.objects(b.seedArray("places"))) {
                if (at.length == 2 && km(Double.parseDouble(at[0]), Double.parseDouble(at[1]), p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) * 1000 <= radius) {
                    results.add(place(p));
                }
            }
            JsonObject out = new JsonObject();
            out.add("results", results);
            out.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
            return Backend.json(out);
        });
    }

    static JsonObject place(JsonObject p) {
        JsonObject location = new JsonObject();
        location.add("lat", p.get("lat"));
        location.add("lng", p.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject out = new JsonObject();
        out.add("geometry", geometry);
        out.add("name", p.get("name"));
        out.add("vicinity", p.get("vicinity"));
        out.add("place_id", p.get("place_id"));
        out.add("reference", p.get("place_id"));
        return out;
    }

    static String query(Backend.Call call, String name) {
        String value = call.request.getRequestUrl().queryParameter(name);
        return value == null ? "" : value.trim();
    }

    /** Active centres, nearest first, each with its distance in km ("km"). */
    static List<JsonObject> byDistance(Backend b, double lat, double lng) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : BookingRoutes.activeDealers(b)) {
            JsonObject copy = d.deepCopy();
            copy.addProperty("km", km(lat, lng, d.getAsJsonObject("location_details").get("latitude").getAsDouble(),
                    d.getAsJsonObject("location_details").get("longitude").getAsDouble()));
            out.add(copy);
        }
        out.sort((x, y) -> Double.compare(x.get("km").getAsDouble(), y.get("km").getAsDouble()));
        return out;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
