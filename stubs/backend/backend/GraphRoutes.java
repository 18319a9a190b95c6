// Backend stand-in: progress graphs, derived from the patient's vital readings and symptom scores.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The graphs are built from the store on each request: one "vital" graph per vital the patient
 * recorded ("vitalReadings", with titles, units and target ranges from "vitalLookup"; systolic
 * and diastolic readings form one blood pressure graph), and one "healthtracker" graph per
 * symptom scored ("symptomScores": severity 0 to 4). Points are in date order. The answer is
 * {"success":1,"message":[graph…]} in GraphCollections' field names.
 */
public final class GraphRoutes implements Routes.Area {

    @Override
    public void register(Router r) {
        r.get("v2/graph/progress", this::graphs);
    }

    private void graphs(Call call) {
        String type = call.query("type") == null ? "allgraph" : call.query("type");
        if (!type.equals("vital") && !type.equals("healthtracker") && !type.equals("allgraph")) {
            call.fail(400, "Unknown graph type: " + type);
            return;
        }
        JsonArray graphs = new JsonArray();
        if (!type.equals("healthtracker")) vitalGraphs(call, graphs);
        if (!type.equals("vital")) symptomGraphs(call, graphs);
        call.ok(graphs);
    }

    private static List<JsonObject> mine(Call call, String list) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : call.store().list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (call.userId().equals(o.get("userId").getAsString())) records.add(o);
        }
        records.sort((a, b) -> a.get("date").getAsString().compareTo(b.get("date").getAsString()));
        return records;
    }

    private static JsonObject point(JsonObject reading, String text) {
        JsonObject point = new JsonObject();
        point.addProperty("value", Double.parseDouble(reading.get("value").getAsString()));
        point.addProperty("date", reading.get("date").getAsString());
        point.addProperty("tooltip", text);
        return point;
    }

    private void vitalGraphs(Call call, JsonArray graphs) {
        // vital name -> series key -> points, in the order first recorded
        Map<String, Map<String, JsonArray>> byVital = new LinkedHashMap<>();
        for (JsonObject reading : mine(call, "vitalReadings")) {
            String vital = reading.get("vital").getAsString();
            String base = vital.contains("_") ? vital.substring(0, vital.indexOf('_')) : vital;
            String key = vital.toLowerCase(Locale.ROOT);
            byVital.computeIfAbsent(base, k -> new LinkedHashMap<>()).computeIfAbsent(key, k -> new JsonArray())
                    .add(point(reading, reading.get("value").getAsString() + " " + reading.get("unit").getAsString()));
        }
        for (Map.Entry<String, Map<String, JsonArray>> vital : byVital.entrySet()) {
            JsonObject lookup = call.store().find("vitalLookup", "vital", vital.getKey());
            JsonObject graph = new JsonObject();
            graph.addProperty("title", lookup != null ? lookup.get("title").getAsString() : vital.getKey());
            graph.addProperty("collectionType", "vital");
            graph.addProperty("collectionChart", false);
            graph.addProperty("groupBy", "minute");
            graph.addProperty("tooltipPrefix", "");
            graph.addProperty("tooltipSuffix", lookup != null && lookup.has("unit") ? lookup.get("unit").getAsString() : "");
            if (lookup != null && lookup.has("targetLow") && lookup.has("targetHigh")) {
                graph.add("referenceRangeLow", lookup.get("targetLow"));
                graph.add("referenceRangeHigh", lookup.get("targetHigh"));
            }
            JsonObject collections = new JsonObject();
            for (Map.Entry<String, JsonArray> series : vital.getValue().entrySet()) {
                collections.add(series.getKey(), series.getValue());
            }
            graph.add("collections", collections);
            graphs.add(graph);
        }
    }

    private void symptomGraphs(Call call, JsonArray graphs) {
        Map<String, JsonObject> bySymptom = new LinkedHashMap<>();
        for (JsonObject score : mine(call, "symptomScores")) {
            String symptom = score.get("symptom").getAsString();
            JsonObject graph = bySymptom.get(symptom);
            if (graph == null) {
                graph = new JsonObject();
                graph.addProperty("title", score.get("title").getAsString());
                graph.addProperty("collectionType", "healthtracker");
                graph.addProperty("collectionChart", true);
                graph.addProperty("groupBy", "day");
                graph.addProperty("tooltipPrefix", score.get("title").getAsString());
                graph.addProperty("lowRange", 0);
                graph.addProperty("highRange", 4);
                JsonObject collections = new JsonObject();
                collections.add(symptom, new JsonArray());
                graph.add("collections", collections);
                bySymptom.put(symptom, graph);
            }
            JsonObject point = new JsonObject();
            point.addProperty("value", score.get("severity").getAsDouble());
            point.addProperty("date", score.get("date").getAsString());
            point.addProperty("tooltip", score.get("severity").getAsString());
            graph.getAsJsonObject("collections").getAsJsonArray(symptom).add(point);
        }
        for (JsonObject graph : bySymptom.values()) graphs.add(graph);
    }
}
