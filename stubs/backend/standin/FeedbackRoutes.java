/*
 * Part of the backend stand-in (see Backend): general feedback, kept per user, with its areas from
 * seed.json; post-service feedback on the job cards of a vehicle's service records, with its photos;
 * appreciation messages with their photos and a video uploaded in parts; concerns raised with a
 * service centre, their areas, sub-areas and problem areas from seed.json, for an owned vehicle or
 * for a model to buy (lines of business, product lines and models from seed.json's product_lines),
 * checked for an open concern, edited while open.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handlers registered on the Backend keep their state in its shared lists and maps
 * (genericFeedback, feedbacks, videos, appreciations, concerns), and later calls answer from what
 * earlier calls stored. The job-card list leaves out any job card that given already finds. An
 * appreciation's video_path is accepted only if it is empty or ends with a part name stored in
 * videos. Last-concerns sorts concerns into Workshop or Showroom groups through
 * BookingRoutes.groups. Feedback ids start at 1 and concern numbers at CN1001, each drawn from an
 * AtomicInteger. files reads a multipart field that is absent, a single object or an array, so the
 * handlers take one or many uploads alike.
 */
final class FeedbackRoutes {
    private FeedbackRoutes() {
    }

    static final AtomicInteger feedbackIds = new AtomicInteger(1);

    static void register(Backend b) {
        registerAppreciation(b);
        registerConcerns(b);
        registerLastConcerns(b);
        b.secured("customer-app/feedback/generic/feedback-area/", call -> Backend.json(b.seedArray("feedback_areas")));

        b.secured("customer-app/feedback/generic/details/", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : b.genericFeedback) if (f.get("created_by").getAsString().equals(call.user)) out.add(f);
            return Backend.json(out);
        });

        b.secured("customer-app/feedback/generic/add/", call -> {
            if (!b.seedArray("feedback_areas").contains(call.body.get("fb_area"))) return Backend.error(400, "Choose what the feedback is about");
            if (call.str("user_remarks").trim().isEmpty()) return Backend.error(400, "Write your feedback");
            String now = new SimpleDateFormat(BookingRoutes.DATETIME, Locale.US).format(new Date());
            JsonObject f = new JsonObject();
            f.addProperty("id", feedbackIds.getAndIncrement());
            f.addProperty("fb-area", call.str("fb_area"));
            f.addProperty("user_remarks", call.str("user_remarks"));
            f.addProperty("status", "Open");
            f.addProperty("tml_remarks", "");
            f.addProperty("created_by", call.user);
            f.addProperty("created_dt", now);
            f.addProperty("updated_by", call.user);
            f.addProperty("updated_dt", now);
            b.genericFeedback.add(f);
            return Backend.message("Thank you for your feedback");
        });

        b.secured("customer-app/feedback/psf/jc-list-by-chassis/", call -> {
            JsonObject v = b.ownedVehicle(call);
            if (v == null) return Backend.error(400, "This vehicle is not registered to you");
            JsonArray out = new JsonArray();
            for (JsonObject r : Backend.objects(v.getAsJsonArray("service_records"))) {
                if (given(b, r.get("job_num").getAsString()) == null) out.add(BookingRoutes.postServiceItem(b, v, r));
            }
            return Backend.json(out);
        });

        b.secured("customer-app/feedback/psf/questions/", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("question_set_id", 1);
            out.addProperty("created_by", "service");
            out.add("question_set", b.seedArray("psf_questions"));
            return Backend.json(out);
        });

        b.secured("customer-app/images-upload/", call -> {
            JsonArray paths = new JsonArray();
            for (JsonObject f : files(call.body, "image_files")) paths.add(b.root() + "uploads/" + f.get("stored_as").getAsString());
            if (paths.size() == 0) return Backend.error(400, "Choose a photo");
            JsonObject out = new JsonObject();
            out.addProperty("msg", paths.size() + " photo(s) uploaded");
            out.add("images_path", paths);
            return Backend.json(out);
        });

        b.secured("customer-app/feedback/psf/add/", call -> {
            JsonObject r = BookingRoutes.serviceRecord(b, call, call.str("job_number"));
            if (r == null) return Backend.error(400, "No such job card");
            if (given(b, call.str("job_number")) != null) return Backend.error(412, 100, "Feedback for job card " + call.str("job_number") + " is already given");
            int rating = call.body.get("rating").getAsInt();
            if (rating < 1 || rating > 5) return Backend.error(400, "Rate the service from 1 to 5");
            if (call.str("comment").trim().isEmpty()) return Backend.error(400, "Write a comment");
            JsonObject f = new JsonObject();
            f.addProperty("jc_number", call.str("job_number"));
            f.addProperty("user", call.user);
            f.addProperty("rating", rating);
            f.addProperty("comment", call.str("comment"));
            f.add("answers", call.body.get(rating <= 3 ? "question_for_rating_1_to_3" : "question_for_rating_4_to_5"));
            f.add("image_paths", call.body.get("image_paths"));
            f.add("video_paths", call.body.get("video_paths"));
            b.feedbacks.add(f);
            return Backend.message("Thank you for rating your service");
        });
    }

    static void registerAppreciation(Backend b) {
        b.secured("customer-app/video-upload/", call -> {
            com.google.gson.JsonElement file = call.body.get("video_file");
            if (file == null || !file.isJsonObject()) return Backend.error(400, "Choose a video");
            if (!"mp4".equals(call.str("format"))) return Backend.error(400, "Only MP4 videos can be uploaded");
            String id = call.str("video_id");
            JsonObject video = b.videos.computeIfAbsent(id, v -> {
                JsonObject o = new JsonObject();
                o.add("parts", new JsonArray());
                return o;
            });
            video.addProperty("user", call.user);
            video.addProperty("total_parts", call.str("total_parts"));
            video.getAsJsonArray("parts").add(file);
            int parts = video.getAsJsonArray("parts").size();
            boolean whole = String.valueOf(parts).equals(call.str("total_parts"));
            JsonObject out = new JsonObject();
            out.addProperty("msg", whole ? "Video uploaded" : "Part " + call.str("part_number") + " uploaded");
            out.addProperty("part_uploaded", String.valueOf(parts));
            out.addProperty("video_path", whole ? b.root() + "uploads/" + file.getAsJsonObject().get("stored_as").getAsString() : "");
            return Backend.json(out);
        });

        b.secured("customer-app/user/appreciation/", call -> {
            if (call.str("user_comments").trim().isEmpty()) return Backend.error(400, "Write your appreciation");
            String video = call.str("video_path");
            boolean known = video.isEmpty();
            for (JsonObject v : b.videos.values()) {
                for (com.google.gson.JsonElement part : v.getAsJsonArray("parts")) {
                    known |= video.endsWith("/" + part.getAsJsonObject().get("stored_as").getAsString());
                }
            }
            if (!known) return Backend.error(400, "The video was not uploaded");
            JsonObject a = call.body.deepCopy();
            a.addProperty("user", call.user);
            b.appreciations.add(a);
            return Backend.message("Thank you for your appreciation");
        });
    }

    static void registerConcerns(Backend b) {
        b.secured("customer-app/feedback/dealer-city/", call -> {
            java.util.Set<String> cities = new java.util.TreeSet<>();
            for (JsonObject d : BookingRoutes.activeDealers(b)) cities.add(BookingRoutes.city(d));
            return Backend.json(new java.util.ArrayList<>(cities));
        });

        b.secured("customer-app/feedback/dealer/locator/", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : BookingRoutes.activeDealers(b)) {
                if (!BookingRoutes.city(d).equalsIgnoreCase(call.str("dealer_city"))) continue;
                JsonObject division = new JsonObject();
                division.add("div_common_name", d.get("div_common_name"));
                division.add("div_name", d.getAsJsonObject("division_details").get("div_name"));
                division.add("div_main_phone_num", d.getAsJsonObject("location_details").get("loc_main_ph_num"));
                JsonObject dealer = new JsonObject();
                dealer.add("div_common_name", d.get("div_common_name"));
                dealer.add("div_id", d.get("div_id"));
                dealer.add("division_details", division);
                out.add(dealer);
            }
            return Backend.json(out);
        });

        b.secured("customer-app/feedback/rc/concern-area/", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : Backend.objects(b.seedArray("concern_areas"))) {
                if (!a.get("related_to").getAsString().equalsIgnoreCase(call.str("concern_related_to"))) continue;
                JsonObject area = new JsonObject();
                area.add("concern_area", a.get("concern_area"));
                area.add("concern_area_id", a.get("concern_area_id"));
                out.add(area);
            }
            return Backend.json(out);
        });

        b.secured("customer-app/feedback/rc/concern-sub-area/", call -> {
            JsonArray out = new JsonArray();
            JsonObject area = concernArea(b, call.str("concern_area_id"));
            if (area != null) for (JsonObject sub : Backend.objects(area.getAsJsonArray("sub_areas"))) {
                JsonObject o = new JsonObject();
                o.add("concern_sub_area", sub.get("concern_sub_area"));
                o.add("concern_sub_area_id", sub.get("concern_sub_area_id"));
                out.add(o);
            }
            return Backend.json(out);
        });

        b.secured("customer-app/feedback/rc/problem-area/", call -> {
            JsonArray out = new JsonArray();
            JsonObject area = concernArea(b, call.str("concern_area_id"));
            if (area != null) for (JsonObject sub : Backend.objects(area.getAsJsonArray("sub_areas"))) {
                if (!sub.get("concern_sub_area_id").getAsString().equals(call.str("concern_sub_area_id"))) continue;
                for (com.google.gson.JsonElement p : sub.getAsJsonArray("problem_areas")) {
                    JsonObject o = new JsonObject();
                    o.add("problem_area", p);
                    out.add(o);
                }
            }
            return Backend.json(out);
        });

        b.secured("customer-app/feedback/rc/get-all-lob/", call -> {
            java.util.Set<String> lobs = new java.util.TreeSet<>();
            for (JsonObject line : Backend.objects(b.seedArray("product_lines"))) lobs.add(line.get("lob").getAsString());
            return Backend.json(new java.util.ArrayList<>(lobs));
        });

        b.secured("customer-app/feedback/rc/get-all-ppl-by-lob/", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject line : Backend.objects(b.seedArray("product_lines"))) if (line.get("lob").getAsString().equals(call.str("LOB"))) out.add(line.get("ppl"));
            return Backend.json(out);
        });

        b.secured("customer-app/feedback/rc/get-all-pl-by-lob-and-ppl/", call -> {
            JsonObject line = productLine(b, call.str("LOB"), call.str("PPL"));
            return Backend.json(line == null ? new JsonArray() : line.getAsJsonArray("pl"));
        });

        b.secured("customer-app/feedback/rc/check-by-chassis/", call -> {
            JsonObject vehicle = b.ownedVehicle(call);
            if (vehicle == null) return Backend.error(412, 102, "This vehicle is not registered to you");
            for (JsonObject c : b.concerns) {
                if (!BookingRoutes.str(c, "chassis_number").equals(call.str("chassis_number")) || !open(c)
                        || !BookingRoutes.str(c, "concern_related_to").equalsIgnoreCase(call.str("concern_related_to"))) continue;
                return Backend.message("Your concern " + c.get("concern_number").getAsString() + " for " + vehicle.get("registration_num").getAsString()
                        + " is still open with " + BookingRoutes.str(c, "common_name") + ". You can follow it in your last concerns.");
            }
            return Backend.error(412, 101, "No open concern for this vehicle");
        });

        b.secured("customer-app/feedback/rc/update/", call -> {
            JsonObject concern = null;
            for (JsonObject c : b.concerns) if (c.get("user").getAsString().equals(call.user) && c.get("concern_number").getAsString().equals(call.str("concern_number"))) concern = c;
            if (concern == null) return Backend.error(400, "No such concern");
            if (!open(concern)) return Backend.error(412, "Concern " + call.str("concern_number") + " is closed and can no longer be edited");
            if (call.str("customer_voice").trim().isEmpty()) return Backend.error(400, "Describe what has changed");
            concern.addProperty("customer_voice", BookingRoutes.str(concern, "customer_voice") + "\n" + call.str("customer_voice").trim());
            if (!call.str("resolution_required").trim().isEmpty()) concern.addProperty("resolution_required", call.str("resolution_required").trim());
            // The editor sends back every image the concern is to keep, the earlier ones included.
            JsonArray uploads = new JsonArray();
            for (JsonObject file : files(call.body, "uploads")) uploads.add(file);
            concern.add("uploads", uploads);
            concern.addProperty("updated_dt", new SimpleDateFormat(BookingRoutes.DATETIME, Locale.US).format(new Date()));
            return Backend.message("Concern " + call.str("concern_number") + " is updated");
        });

        b.secured("customer-app/feedback/rc/add/", call -> {
            JsonObject dealer = BookingRoutes.dealer(b, call.str("div_id"));
            if (dealer == null || !BookingRoutes.active(dealer)) return Backend.error(400, "Choose the service centre");
            if (call.str("concern_parameter").equals("already purchased") && b.ownedVehicle(call) == null) {
                return Backend.error(400, "This vehicle is not registered to you");
            }
            JsonObject line = productLine(b, call.str("lob"), call.str("ppl"));
            if (call.str("concern_parameter").equals("willing to purchase") && (line == null || !line.getAsJsonArray("pl").contains(call.body.get("pl")))) {
                return Backend.error(400, "Choose the model");
            }
            JsonObject area = concernArea(b, call.str("concern_area_id"));
            if (area == null) return Backend.error(400, "Choose the concern area");
            if (call.str("customer_voice").trim().isEmpty()) return Backend.error(400, "Describe the concern");
            String number = "CN" + concernNumbers.getAndIncrement();
            JsonObject concern = call.body.deepCopy();
            concern.addProperty("concern_number", number);
            concern.addProperty("user", call.user);
            concern.addProperty("status", "Open");
            concern.addProperty("created_dt", new SimpleDateFormat(BookingRoutes.DATETIME, Locale.US).format(new Date()));
            b.concerns.add(concern);
            return Backend.message("Your concern " + number + " is registered with " + dealer.get("div_common_name").getAsString());
        });
    }

    static void registerLastConcerns(Backend b) {
        b.secured("customer-app/feedback/rc/last-concerns/", call -> {
            Map<String, JsonArray> byPlace = new java.util.TreeMap<>();
            for (JsonObject c : b.concerns) {
                if (!c.get("user").getAsString().equals(call.user) || !BookingRoutes.str(c, "chassis_number").equals(call.str("chassis_number"))) continue;
                String place = BookingRoutes.str(c, "concern_related_to").equalsIgnoreCase("workshop") ? "Workshop" : "Showroom";
                JsonObject last = new JsonObject();
                for (String k : new String[]{"chassis_number", "registration_number", "concern_area", "concern_sub_area", "problem_area", "concern_parameter",
                        "concern_number", "created_dt", "div_id"}) last.addProperty(k, BookingRoutes.str(c, k));
                last.addProperty("concern_related_to", place);
                last.addProperty("concern_desc", BookingRoutes.str(c, "customer_voice"));
                last.addProperty("concern_dt", BookingRoutes.str(c, "created_dt"));
                last.addProperty("concern_status", BookingRoutes.str(c, "status"));
                last.addProperty("div_common_name", BookingRoutes.str(c, "common_name"));
                last.addProperty("div_name", BookingRoutes.str(c, "dealer_name"));
                last.addProperty("concern_id", BookingRoutes.str(c, "concern_number"));
                last.addProperty("is_complaint_edit", open(c) ? "Y" : "N");
                last.addProperty("updated_dt", BookingRoutes.str(c, "updated_dt"));
                JsonArray images = new JsonArray();
                for (JsonObject file : files(c, "uploads")) images.add(b.root() + "uploads/" + file.get("stored_as").getAsString());
                last.add("img_path", images);
                byPlace.computeIfAbsent(place, p -> new JsonArray()).add(last);
            }
            return Backend.json(BookingRoutes.groups(byPlace, "concern_related_to", "last_concern"));
        });
    }

    static final AtomicInteger concernNumbers = new AtomicInteger(1001);

    static boolean open(JsonObject concern) {
        return "Open".equals(BookingRoutes.str(concern, "status"));
    }

    /** The files sent under one multipart name: none, one, or several. */
    static java.util.List<JsonObject> files(JsonObject form, String name) {
        com.google.gson.JsonElement e = form.get(name);
        if (e == null || !e.isJsonArray() && !e.isJsonObject()) return new java.util.ArrayList<>();
        return e.isJsonObject() ? java.util.Collections.singletonList(e.getAsJsonObject()) : Backend.objects(e.getAsJsonArray());
    }

    static JsonObject productLine(Backend b, String lob, String ppl) {
        for (JsonObject line : Backend.objects(b.seedArray("product_lines"))) {
            if (line.get("lob").getAsString().equals(lob) && line.get("ppl").getAsString().equals(ppl)) return line;
        }
        return null;
    }

    static JsonObject concernArea(Backend b, String id) {
        for (JsonObject a : Backend.objects(b.seedArray("concern_areas"))) if (a.get("concern_area_id").getAsString().equals(id)) return a;
        return null;
    }

    /** The post-service feedback given for a job card, or null. */
    static JsonObject given(Backend b, String jobNum) {
        for (JsonObject f : b.feedbacks) if (f.get("jc_number").getAsString().equals(jobNum)) return f;
        return null;
    }
}
