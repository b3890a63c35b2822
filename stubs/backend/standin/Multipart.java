/*
 * Part of the backend stand-in (see Backend): reads a multipart form into JSON fields. A file part
 * becomes an object with its file name, type and size, and its bytes are kept in Multipart.files.
 */
package standin;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;

final class Multipart {
    /** Uploaded files by the name the stand-in stored them under. */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static JsonObject fields(RecordedRequest request, String type) throws IOException {
        JsonObject out = new JsonObject();
        String boundary = MediaType.get(type).parameter("boundary");
        try (MultipartReader reader = new MultipartReader(request.getBody().clone(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                String name = value(disposition, "name");
                String fileName = value(disposition, "filename");
                byte[] bytes = part.body().readByteArray();
                if (fileName == null) {
                    out.addProperty(name, new String(bytes, "UTF-8"));
                } else {
                    String stored = System.nanoTime() + "_" + new java.io.File(fileName).getName();
                    files.put(stored, bytes);
                    JsonObject file = new JsonObject();
                    file.addProperty("file_name", fileName);
                    file.addProperty("stored_as", stored);
                    file.addProperty("size", bytes.length);
                    String partType = part.headers().get("Content-Type");
                    file.addProperty("type", partType == null ? "" : partType);
                    if (out.has(name) && out.get(name).isJsonArray()) out.getAsJsonArray(name).add(file);
                    else if (out.has(name)) {
                        com.google.gson.JsonArray many = new com.google.gson.JsonArray();
                        many.add(out.get(name));
                        many.add(file);
                        out.add(name, many);
                    } else out.add(name, file);
                }
            }
        }
        return out;
    }

    private static String value(String disposition, String key) {
        if (disposition == null) return null;
        // Only quoted parameter values are read here, so a part header such as name=field with an
        // unquoted token gives null, although Content-Disposition also allows plain token values.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(disposition);
        return m.find() ? m.group(1) : null;
    }
}
