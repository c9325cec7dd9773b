/*
 * Part of the backend stand-in (see Backend): the driver's earnings. Tests add finished rides
 * (date, time, pickup, fare); the earnings summary (today, this week, past weeks) and the weekly
 * ride lists are computed from them, relative to TODAY. The balance summary is computed from
 * the driver's balance.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Earnings {

    /** One finished ride. */
    public static final class Ride {
        final LocalDate date;
        final String time;
        final String pickup;
        final double fare;

        Ride(LocalDate date, String time, String pickup, double fare) {
            this.date = date;
            this.time = time;
            this.pickup = pickup;
            this.fare = fare;
        }
    }

    public static final List<Ride> RIDES = new CopyOnWriteArrayList<>();
    /** The backend's "today"; the current week is the Monday-to-Sunday week holding it. */
    public static volatile LocalDate today = LocalDate.now();

    /** What the backend owes the driver, or (below zero) what the driver owes, in euros. */
    public static volatile double balance;

    private Earnings() {
    }

    /** Adds a ride on date (yyyy-MM-dd) at time (HH:mm) from pickup, with its fare in euros. */
    public static void addRide(String date, String time, String pickup, double fare) {
        RIDES.add(new Ride(LocalDate.parse(date), time, pickup, fare));
    }

    static void register(Backend backend) {
        backend.route("GET", "/driver/earnings", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            JsonArray daily = new JsonArray();
            // Today first (the app reads the first entry as today), then the week's earlier days.
            for (LocalDate day = today; !day.isBefore(monday); day = day.minusDays(1)) {
                JsonObject entry = summary(day, day);
                entry.addProperty("day", day.getDayOfWeek().getValue());
                daily.add(entry);
            }
            // This week first, then each earlier week back to the first one with rides, at least
            // three (the weekly chart shows four weeks); weeks without rides carry no amounts.
            JsonArray weekly = new JsonArray();
            int pastWeeksActive = 0;
            LocalDate first = RIDES.stream().map(r -> r.date).min(LocalDate::compareTo).orElse(monday);
            for (LocalDate start = monday; weekly.size() < 4 || !start.plusDays(6).isBefore(first); start = start.minusWeeks(1)) {
                JsonObject entry = summary(start, start.plusDays(6));
                if (entry.get("rides").getAsInt() == 0) {
                    entry = new JsonObject();
                    entry.addProperty("rides", 0);
                } else if (!start.equals(monday)) {
                    pastWeeksActive++;
                }
                entry.addProperty("week_start", start.toString());
                entry.addProperty("week_end", start.plusDays(6).toString());
                weekly.add(entry);
            }
            JsonObject earnings = new JsonObject();
            earnings.addProperty("past_weeks_active", pastWeeksActive);
            earnings.add("daily", daily);
            earnings.add("weekly", weekly);
            JsonObject stats = new JsonObject();
            stats.add("earnings", earnings);
            JsonObject body = new JsonObject();
            body.add("stats", stats);
            if ("last_week_rides".equals(call.query.get("embed"))) {
                body.add("ride_earnings", rideEarnings(monday));
            }
            return Backend.Reply.ok(body);
        });
        backend.route("GET", "/driver/earnings/rides/([0-9-]+)", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            JsonObject body = new JsonObject();
            body.add("ride_earnings", rideEarnings(LocalDate.parse(call.params.get(0))));
            return Backend.Reply.ok(body);
        });
        // The balance, with the weekly transactions and the last week's history (none recorded).
        backend.route("GET", "/driver/account/balance/summary", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            JsonObject history = new JsonObject();
            history.addProperty("rides", 0);
            history.add("days", new JsonArray());
            JsonObject body = new JsonObject();
            body.add("balance_summary", balanceSummary(backend));
            body.add("weekly_transactions", new JsonArray());
            body.add("transaction_history", history);
            return Backend.Reply.ok(body);
        });
    }

    /** BalanceSummaryRaw: "beat_owes" for a balance of zero or more, else "driver_owes"; no payouts are offered. */
    private static JsonObject balanceSummary(Backend backend) {
        JsonObject owes = new JsonObject();
        owes.addProperty("amount", Math.abs(balance));
        owes.addProperty("amount_formatted", format(Math.abs(balance)));
        owes.addProperty("explanation", balance < 0 ? "You owe this amount" : "Your earnings to be paid");
        JsonObject summary = new JsonObject();
        if (balance < 0) {
            owes.addProperty("how_do_i_pay", backend.url() + "/web/how_do_i_pay");
            summary.add("driver_owes", owes);
        } else {
            owes.addProperty("enabled", false);
            owes.addProperty("period", "This week");
            owes.addProperty("description", "Paid every Monday");
            owes.addProperty("has_error", false);
            summary.add("beat_owes", owes);
        }
        return summary;
    }

    /** Rides count and total of the rides from first to last (inclusive). */
    private static JsonObject summary(LocalDate first, LocalDate last) {
        int rides = 0;
        double total = 0;
        for (Ride ride : RIDES) {
            if (!ride.date.isBefore(first) && !ride.date.isAfter(last)) {
                rides++;
                total += ride.fare;
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("rides", rides);
        entry.add("total", amount(total));
        entry.add("earnings", amount(total));
        entry.add("basic_fares", amount(total));
        return entry;
    }

    /** The week's rides by day, days with rides only, in date order. */
    private static JsonObject rideEarnings(LocalDate weekStart) {
        JsonArray days = new JsonArray();
        int count = 0;
        for (LocalDate day = weekStart; day.isBefore(weekStart.plusDays(7)); day = day.plusDays(1)) {
            JsonArray items = new JsonArray();
            for (Ride ride : RIDES) {
                if (ride.date.equals(day)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id_event", day + "T" + ride.time);
                    item.addProperty("ride", true);
                    item.addProperty("time", ride.time);
                    item.addProperty("address", ride.pickup);
                    item.addProperty("total_fare_amount", format(ride.fare));
                    items.add(item);
                }
            }
            if (items.size() > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("date", day.toString());
                entry.addProperty("day", day.getDayOfWeek().getValue());
                entry.add("items", items);
                days.add(entry);
                count += items.size();
            }
        }
        JsonObject rideEarnings = new JsonObject();
        rideEarnings.addProperty("rides", count);
        rideEarnings.add("days", days);
        return rideEarnings;
    }

    private static JsonObject amount(double value) {
        JsonObject amount = new JsonObject();
        amount.addProperty("amount", value);
        amount.addProperty("formatted", format(value));
        amount.addProperty("is_percent", false);
        return amount;
    }

    static String format(double value) {
        return String.format(Locale.US, "€%.2f", value);
    }
}
