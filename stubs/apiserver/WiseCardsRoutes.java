package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in WiseCards API server: the /wisecards/ endpoints (decks, daily podcasts, playlists, podcast
 * progress, check-ins, learning tags), answered for the user the request's cookie names.
 */
final class WiseCardsRoutes extends Route {
    private static final Comparator<JsonObject> BY_PRIORITY =
            Comparator.comparingInt((JsonObject row) -> row.get("priority").getAsInt()).reversed();

    /** Where the server serves the decks' audio (DeckAudio) */
    private final String audioUrl;

    WiseCardsRoutes(JsonObject db, String audioUrl) {
        super(db);
        this.audioUrl = audioUrl;
        // The seed gives dates as days before today.
        LocalDate today = LocalDate.now();
        for (JsonObject log : rows("checkin_logs")) {
            LocalDate date = today.minusDays(log.remove("days_ago").getAsInt());
            log.addProperty("date", date.toString());
            log.addProperty("checkin_time", date + "T08:00:00");
        }
        for (JsonObject deck : rows("decks")) {
            if (deck.has("recommend_days_ago")) {
                deck.addProperty("recommend_date", today.minusDays(deck.remove("recommend_days_ago").getAsInt()).toString());
            }
        }
    }

    @Override
    Object answer(Request r) {
        String user = r.userId();
        switch (r.method + " " + r.path) {
            case "GET decks":
                return decks(r, user);
            case "GET daily_podcast_decks":
                return dailyPodcasts(r, user);
            case "GET podcast_decks/playlist":
                return playlist(r, user);
            case "GET user_podcast_decks/item":
                JsonObject progress = userRow("user_podcast_decks", user, "deck_id", r.param("deck_id"));
                if (progress == null) {
                    throw new Failure(404, "没有收听记录");
                }
                return progress;
            case "POST user_podcast_decks":
                return saveProgress(r.body(), user);
            case "GET user_checkin_logs/statistics":
            case "GET user_checkin_logs/latest":
                return statistics(user);
            case "POST user_checkin_logs":
                return checkin(r.body(), user);
            case "GET user_learning_tags":
                return learningTags(user);
            default:
                if (r.method.equals("GET") && r.path.startsWith("decks/")) {
                    return view(deck(r.path.substring("decks/".length())), user);
                }
                throw new Failure(404, "没有这个接口");
        }
    }

    private Object decks(Request r, String user) {
        String category = r.param("category_id");
        String tag = r.param("tag_id");
        String statuses = r.param("learning_statuses");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject deck : sorted(rows("decks"))) {
            JsonObject userDeck = userRow("user_decks", user, "deck_id", str(deck, "id"));
            if ((category == null || category.equals(str(deck, "category_id")))
                    && (tag == null || hasTag(deck, tag))
                    && (statuses == null || userDeck != null
                        && Arrays.asList(statuses.split(",")).contains(str(userDeck, "learning_status")))) {
                found.add(view(deck, user));
            }
        }
        return page(r, found);
    }

    /** The decks recommended up to today, newest first; all=false keeps only the newest. */
    private Object dailyPodcasts(Request r, String user) {
        String today = LocalDate.now().toString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject deck : rows("decks")) {
            String date = str(deck, "recommend_date");
            if (date != null && date.compareTo(today) <= 0) {
                found.add(view(deck, user));
            }
        }
        found.sort(Comparator.comparing((JsonObject deck) -> str(deck, "recommend_date")).reversed());
        boolean all = Boolean.parseBoolean(r.param("all"));
        return page(r, all || found.isEmpty() ? found : found.subList(0, 1));
    }

    /** The podcast decks (those with audio) of a tag, or all of them for no tag. */
    private Object playlist(Request r, String user) {
        String tag = r.param("tag_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject deck : sorted(rows("decks"))) {
            if (deck.has("audio_url") && (tag == null || hasTag(deck, tag))) {
                found.add(view(deck, user));
            }
        }
        return page(r, found);
    }

    private JsonObject saveProgress(JsonObject body, String user) {
        JsonObject deck = deck(str(body, "deck_id"));
        int progress = body.get("progress").getAsInt();
        JsonObject row = userRow("user_podcast_decks", user, "deck_id", str(deck, "id"));
        if (row == null) {
            JsonArray table = db.getAsJsonArray("user_podcast_decks");
            row = new JsonObject();
            row.addProperty("id", "p" + (table.size() + 1));
            row.addProperty("user_id", user);
            row.addProperty("deck_id", str(deck, "id"));
            table.add(row);
        }
        row.addProperty("progress", progress);
        row.addProperty("is_completed", deck.has("audio_duration") && progress >= deck.get("audio_duration").getAsInt());
        return row;
    }

    /** Checks the user in for today (once a day; a second check-in updates the learning status). */
    private JsonObject checkin(JsonObject body, String user) {
        String today = LocalDate.now().toString();
        JsonObject log = userRow("checkin_logs", user, "date", today);
        if (log == null) {
            JsonArray table = db.getAsJsonArray("checkin_logs");
            log = new JsonObject();
            log.addProperty("id", "cl" + (table.size() + 1));
            log.addProperty("user_id", user);
            log.addProperty("date", today);
            log.addProperty("checkin_time", LocalDateTime.now().withNano(0).toString());
            log.addProperty("study_time", 0);
            table.add(log);
        }
        log.addProperty("learning_status", body.get("learning_status").getAsInt());
        return log;
    }

    /** Days checked in, the run of days up to today (or yesterday), study seconds, and the latest log. */
    private CheckinStatistics statistics(String user) {
        LocalDate today = LocalDate.now();
        Set<LocalDate> dates = new HashSet<>();
        CheckinStatistics stats = new CheckinStatistics();
        JsonObject latest = null;
        for (JsonObject log : rows("checkin_logs")) {
            if (user.equals(str(log, "user_id"))) {
                dates.add(LocalDate.parse(str(log, "date")));
                stats.studyTime += log.get("study_time").getAsInt();
                if (latest == null || str(log, "date").compareTo(str(latest, "date")) > 0) {
                    latest = log;
                }
            }
        }
        stats.userId = user;
        stats.date = latest == null ? today.toString() : str(latest, "date");
        if (latest != null) {
            stats.id = str(latest, "id");
            stats.checkinTime = str(latest, "checkin_time");
            stats.learningStatus = latest.get("learning_status").getAsInt();
        }
        stats.days = dates.size();
        stats.isCheckin = dates.contains(today);
        for (LocalDate day = stats.isCheckin ? today : today.minusDays(1); dates.contains(day); day = day.minusDays(1)) {
            stats.continuousDays++;
        }
        return stats;
    }

    /** The tags of the decks the user learns, by priority. */
    private Object learningTags(String user) {
        Map<String, JsonObject> tags = new LinkedHashMap<>();
        for (JsonObject userDeck : rows("user_decks")) {
            if (user.equals(str(userDeck, "user_id"))) {
                for (JsonElement id : deck(str(userDeck, "deck_id")).getAsJsonArray("tag_ids")) {
                    tags.put(id.getAsString(), find("tags", "id", id.getAsString()));
                }
            }
        }
        return Map.of("objects", sorted(new ArrayList<>(tags.values())));
    }

    private JsonObject deck(String id) {
        JsonObject deck = find("decks", "id", id);
        if (deck == null) {
            throw new Failure(404, "卡组不存在");
        }
        return deck;
    }

    /** A deck as the app reads it: its category and tags, and this user's learning and listening rows. */
    private JsonObject view(JsonObject deck, String user) {
        JsonObject view = deck.deepCopy();
        if (deck.has("audio_url")) {
            view.addProperty("audio_url", audioUrl + str(deck, "id") + ".wav");
        }
        JsonArray tags = new JsonArray();
        for (JsonElement id : (JsonArray) view.remove("tag_ids")) {
            tags.add(find("tags", "id", id.getAsString()));
        }
        view.add("tags", tags);
        view.add("category", find("categories", "id", str(deck, "category_id")));
        view.add("user_deck", userRow("user_decks", user, "deck_id", str(deck, "id")));
        view.add("user_podcast_deck", userRow("user_podcast_decks", user, "deck_id", str(deck, "id")));
        return view;
    }

    private static boolean hasTag(JsonObject deck, String tag) {
        return deck.getAsJsonArray("tag_ids").contains(new JsonPrimitive(tag));
    }

    /** The user's first row of the table whose field has the value, or null. */
    private JsonObject userRow(String table, String user, String field, String value) {
        for (JsonObject row : rows(table)) {
            if (user.equals(str(row, "user_id")) && value != null && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort(BY_PRIORITY);
        return rows;
    }

    /** One page of rows by the ipp (items per page) and page (from 1) parameters. */
    private static Map<String, Object> page(Request r, List<JsonObject> rows) {
        int ipp = r.intParam("ipp", 20);
        int page = r.intParam("page", 1);
        int from = Math.min(rows.size(), (page - 1) * ipp);
        return Map.of("ipp", ipp, "page", page, "total", rows.size(),
                "objects", rows.subList(from, Math.min(rows.size(), from + ipp)));
    }

    /** The statistics answer; ApiServer.GSON writes its fields in snake_case. */
    private static final class CheckinStatistics {
        String id = "";
        String userId;
        String date;
        int days;
        int continuousDays;
        String checkinTime = "";
        int studyTime;
        int learningStatus;
        boolean isCheckin;
    }
}
