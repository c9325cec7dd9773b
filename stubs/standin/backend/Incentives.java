/*
 * Part of the backend stand-in (see Backend): the driver's bonuses (incentives) and the progress
 * made on them, GET /driver/incentives/progress; a bonus may hold for rides that start in some of
 * the backend's zones.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Incentives {

    /** One bonus: "block" pays once for a number of rides in its hours, "streak" pays for each run of them. */
    public static final class Bonus {
        public final String type;
        /** ISO 8601 with offset, e.g. 2024-05-06T10:00:00+0300; the day is the date part. */
        public final String starts;
        public final String ends;
        public final int amount;
        public final int rides;
        public volatile int ridesDone;
        public volatile int cancelledRides;
        /** The ids of the backend's zones (Backend.zones) the bonus's rides start in; none for the whole city. */
        public final List<String> zones = new CopyOnWriteArrayList<>();

        public Bonus(String type, String starts, String ends, int amount, int rides) {
            this.type = type;
            this.starts = starts;
            this.ends = ends;
            this.amount = amount;
            this.rides = rides;
        }
    }

    /** The server's clock (meta.server_time), in the bonuses' own format. */
    public static volatile String now = "2024-05-06T12:00:00+0300";

    private static final Map<String, List<Bonus>> BONUSES = new ConcurrentHashMap<>();

    private Incentives() {
    }

    /** The bonuses of this driver, to fill and change in place. */
    public static List<Bonus> of(Accounts.Driver driver) {
        return BONUSES.computeIfAbsent(driver.phone, phone -> new CopyOnWriteArrayList<>());
    }

    static void register(Backend backend) {
        backend.route("GET", "/driver/incentives/progress", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            // One entry per day of the week from the server's day on, and per other day that holds
            // a bonus, earliest first, with the day's total.
            Map<String, List<Bonus>> byDay = new TreeMap<>();
            for (int i = 0; i < 7; i++) {
                byDay.put(LocalDate.parse(now.substring(0, 10)).plusDays(i).toString(), new ArrayList<>());
            }
            for (Bonus bonus : of(driver)) {
                byDay.computeIfAbsent(bonus.starts.substring(0, 10), day -> new ArrayList<>()).add(bonus);
            }
            JsonArray data = new JsonArray();
            int id = 0;
            for (Map.Entry<String, List<Bonus>> day : byDay.entrySet()) {
                JsonArray incentives = new JsonArray();
                int total = 0;
                for (Bonus bonus : day.getValue()) {
                    total += bonus.amount;
                    incentives.add(incentive(backend, bonus, ++id));
                }
                JsonObject daily = new JsonObject();
                daily.addProperty("day", day.getKey() + "T00:00:00" + now.substring(19));
                daily.addProperty("daily_total_bonus_amount", total);
                daily.addProperty("daily_total_bonus_amount_formatted", "€" + total);
                daily.add("incentives", incentives);
                data.add(daily);
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("server_time", now);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            answer.add("meta", meta);
            return Backend.Reply.ok(answer);
        });
    }

    /** What the bonus has paid so far: a block once its rides are done, a streak for each run of them. */
    static int earned(Bonus bonus) {
        return completed(bonus) * bonus.amount;
    }

    private static int completed(Bonus bonus) {
        return "streak".equals(bonus.type) ? bonus.ridesDone / bonus.rides : Math.min(1, bonus.ridesDone / bonus.rides);
    }

    private static JsonObject incentive(Backend backend, Bonus bonus, int id) {
        boolean streak = "streak".equals(bonus.type);
        JsonObject progress = new JsonObject();
        progress.addProperty("successfully_completed", completed(bonus));
        progress.addProperty("earned_so_far", earned(bonus));
        progress.addProperty("earned_so_far_formatted", "€" + earned(bonus));
        int taken = bonus.ridesDone + bonus.cancelledRides;
        progress.addProperty("acceptance_rate", taken == 0 ? 100 : 100 * bonus.ridesDone / taken);
        progress.addProperty("cancelled_rides", bonus.cancelledRides);
        progress.addProperty("rides", streak ? bonus.ridesDone % bonus.rides : bonus.ridesDone);
        JsonObject incentive = new JsonObject();
        incentive.addProperty("id", id);
        incentive.addProperty("type", bonus.type);
        incentive.addProperty("starts", bonus.starts);
        incentive.addProperty("ends", bonus.ends);
        incentive.addProperty("amount", bonus.amount);
        incentive.addProperty("amount_formatted", "€" + bonus.amount);
        incentive.addProperty("total_rides", bonus.rides);
        // Same format and offset, so the strings order as the times do.
        incentive.addProperty("is_active", bonus.starts.compareTo(now) <= 0 && now.compareTo(bonus.ends) < 0);
        JsonArray zones = new JsonArray();
        for (JsonElement zone : backend.zones) {
            String zoneId = zone.getAsJsonObject().get("id_zone").getAsString();
            if (bonus.zones.contains(zoneId)) {
                zones.add(Resources.object("id", zoneId, "type", "zone", "name", zone.getAsJsonObject().get("name").getAsString()));
            }
        }
        incentive.add("start_zones", zones);
        incentive.add("progress", progress);
        return incentive;
    }
}
