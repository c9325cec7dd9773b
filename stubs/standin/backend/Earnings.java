/*
 * Part of the backend stand-in (see Backend): the driver's earnings. Tests add the driver's rides
 * (date, time, pickup, fare and tolls; completed unless cancelled or declined, with the passenger's
 * rating) and referral rewards; the earnings summary (today, this week, past weeks: fares less
 * the commission on them, tolls, bonuses completed (Incentives), referral rewards, the comparison
 * with the period before, acceptance and cancellation rates), the weekly ride lists and the
 * profile's statistics are computed from them, relative to TODAY. The balance summary, the
 * instant payout and the balance's transactions are computed from the driver's balance, the
 * payouts made and the rides.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Earnings {

    /** One ride offered to the driver. */
    public static final class Ride {
        final LocalDate date;
        final String time;
        final String pickup;
        final double fare;
        /** The tolls the passenger paid on top of the fare, in euros. */
        public volatile double toll;
        /** "completed", "cancelled" (accepted, then cancelled by the driver) or "declined" (not accepted). */
        public volatile String status = "completed";
        /** The passenger's rating (1 to 5 stars, 0 for none) and whether they made the driver a favourite. */
        public volatile int stars;
        public volatile boolean favorite;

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
    /** The drivers (by phone) who may have their balance paid out at once, and the bank's fee for it. */
    public static final Set<String> INSTANT_PAYOUTS = ConcurrentHashMap.newKeySet();
    public static volatile double payoutFee = 0.5;
    /** The payouts made: date, amount paid and fee. */
    public static final List<double[]> PAYOUTS = new CopyOnWriteArrayList<>();
    /** The backend's commission: this share of each period's fares is taken from the driver's earnings. */
    public static volatile double commissionRate = 0.2;
    /** The rewards for drivers the driver referred: date and amount. */
    public static final List<double[]> REFERRAL_REWARDS = new CopyOnWriteArrayList<>();
    /** Below this acceptance and above this cancellation rate (percent) the rate screens warn the driver. */
    static final int MIN_ACCEPTANCE = 80;
    static final int MAX_CANCELLATION = 10;

    private Earnings() {
    }

    /** Adds a completed ride on date (yyyy-MM-dd) at time (HH:mm) from pickup, with its fare in euros. */
    public static Ride addRide(String date, String time, String pickup, double fare) {
        Ride ride = new Ride(LocalDate.parse(date), time, pickup, fare);
        RIDES.add(ride);
        return ride;
    }

    /** Adds a reward for a referred driver on date (yyyy-MM-dd), in euros. */
    public static void addReferralReward(String date, double amount) {
        REFERRAL_REWARDS.add(new double[]{LocalDate.parse(date).toEpochDay(), amount});
    }

    static void register(Backend backend) {
        backend.route("GET", "/driver/earnings", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            JsonArray daily = new JsonArray();
            // Today first (the app reads the first entry as today), then the week's earlier days.
            for (LocalDate day = today; !day.isBefore(monday); day = day.minusDays(1)) {
                JsonObject entry = summary(driver, day, day, 1);
                entry.addProperty("day", day.getDayOfWeek().getValue());
                rates(entry, day, day);
                daily.add(entry);
            }
            // This week first, then each earlier week back to the first one with rides, at least
            // three (the weekly chart shows four weeks); weeks without rides carry no amounts.
            JsonArray weekly = new JsonArray();
            int pastWeeksActive = 0;
            LocalDate first = RIDES.stream().map(r -> r.date).min(LocalDate::compareTo).orElse(monday);
            for (LocalDate start = monday; weekly.size() < 4 || !start.plusDays(6).isBefore(first); start = start.minusWeeks(1)) {
                JsonObject entry = summary(driver, start, start.plusDays(6), 7);
                if (entry.get("rides").getAsInt() == 0) {
                    entry = new JsonObject();
                    entry.addProperty("rides", 0);
                } else if (!start.equals(monday)) {
                    pastWeeksActive++;
                }
                entry.addProperty("week_start", start.toString());
                entry.addProperty("week_end", start.plusDays(6).toString());
                rates(entry, start, start.plusDays(6));
                weekly.add(entry);
            }
            JsonObject earnings = new JsonObject();
            earnings.addProperty("past_weeks_active", pastWeeksActive);
            earnings.add("daily", daily);
            earnings.add("weekly", weekly);
            JsonObject stats = new JsonObject();
            stats.add("earnings", earnings);
            JsonObject owed = new JsonObject();
            owed.addProperty("amount", balance);
            owed.addProperty("amount_formatted", format(balance));
            stats.add("balance", owed);
            JsonObject body = new JsonObject();
            body.add("stats", stats);
            if ("last_week_rides".equals(call.query.get("embed"))) {
                body.add("ride_earnings", rideEarnings(backend, monday));
            }
            return Backend.Reply.ok(body);
        });
        backend.route("GET", "/driver/earnings/rides/([0-9-]+)", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            JsonObject body = new JsonObject();
            body.add("ride_earnings", rideEarnings(backend, LocalDate.parse(call.params.get(0))));
            return Backend.Reply.ok(body);
        });
        // The balance, with the weeks that hold transactions (newest first) and this week's history.
        backend.route("GET", "/driver/account/balance/summary", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            LocalDate first = monday;
            for (JsonObject transaction : transactions(backend)) {
                LocalDate date = LocalDate.parse(transaction.get("date").getAsString());
                first = date.isBefore(first) ? date.with(DayOfWeek.MONDAY) : first;
            }
            JsonArray weeks = new JsonArray();
            for (LocalDate start = monday; !start.isBefore(first); start = start.minusWeeks(1)) {
                int count = history(backend, start).get("rides").getAsInt();
                if (count > 0 || start.equals(monday)) {
                    JsonObject week = Resources.object("week_start", start.toString(), "week_end", start.plusDays(6).toString());
                    week.addProperty("transaction_count", count);
                    weeks.add(week);
                }
            }
            JsonObject body = new JsonObject();
            body.add("balance_summary", balanceSummary(backend, driver));
            body.add("weekly_transactions", weeks);
            body.add("transaction_history", history(backend, monday));
            return Backend.Reply.ok(body);
        });
        backend.route("GET", "/driver/account/balance/transactions/([0-9-]+)", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            JsonObject body = new JsonObject();
            body.add("transaction_history", history(backend, LocalDate.parse(call.params.get(0))));
            return Backend.Reply.ok(body);
        });
        // The instant payout: the whole balance less the bank's fee goes to the driver's bank
        // account; refused (with the balance) when the driver has none or the balance does not
        // cover the fee.
        backend.route("GET", "/driver/account/balance/payout/preview", call -> payout(backend, call, false));
        backend.route("POST", "/driver/account/balance/payout/confirm", call -> payout(backend, call, true));
    }

    private static Backend.Reply payout(Backend backend, Backend.Call call, boolean confirm) {
        Accounts.Driver driver = backend.accounts.signedIn(call);
        if (driver == null) {
            return SignIn.unauthorized();
        }
        // The bank account as the account shows it (billing.payout, where the driver saves it).
        JsonObject bank = driver.account().has("billing") && driver.account().getAsJsonObject("billing").has("payout")
                ? driver.account().getAsJsonObject("billing").getAsJsonObject("payout") : null;
        if (!payable(driver) || bank == null || !bank.has("iban")) {
            JsonObject refused = new JsonObject();
            refused.add("balance_summary", balanceSummary(backend, driver));
            return new Backend.Reply(403, refused);
        }
        double paid = Math.round((balance - payoutFee) * 100) / 100.0;
        JsonObject body = new JsonObject();
        if (confirm) {
            balance = Math.round((balance - paid - payoutFee) * 100) / 100.0;
            PAYOUTS.add(new double[]{today.toEpochDay(), paid, payoutFee});
            body.add("balance_summary", balanceSummary(backend, driver));
            return Backend.Reply.ok(body);
        }
        body.add("current_balance", amount(balance));
        body.add("bank_commission", amount(payoutFee));
        body.add("paid_amount", amount(paid));
        String owner = bank.has("account_holder") ? bank.get("account_holder").getAsString()
                : driver.personal().getAsJsonObject("name").get("formatted").getAsString();
        body.add("bank_details", Resources.object("owner", owner, "account_no", bank.get("iban").getAsString()));
        return Backend.Reply.ok(body);
    }

    private static boolean payable(Accounts.Driver driver) {
        return INSTANT_PAYOUTS.contains(driver.phone) && balance > payoutFee;
    }

    /** BalanceSummaryRaw: "beat_owes" for a balance of zero or more (with the instant payout when possible), else "driver_owes". */
    private static JsonObject balanceSummary(Backend backend, Accounts.Driver driver) {
        JsonObject owes = new JsonObject();
        owes.addProperty("amount", Math.abs(balance));
        owes.addProperty("amount_formatted", format(Math.abs(balance)));
        owes.addProperty("explanation", balance < 0 ? "You owe this amount" : "Your earnings to be paid");
        JsonObject summary = new JsonObject();
        if (balance < 0) {
            owes.addProperty("how_do_i_pay", backend.url() + "/web/how_do_i_pay");
            summary.add("driver_owes", owes);
        } else {
            owes.addProperty("enabled", payable(driver));
            owes.addProperty("period", "This week");
            owes.addProperty("description", "Paid every Monday");
            owes.addProperty("has_error", false);
            summary.add("beat_owes", owes);
        }
        return summary;
    }

    /**
     * The completed rides from first to last (inclusive) and the earnings: their fares less the
     * commission (a negative amount), their tolls, the bonuses completed and the referral rewards
     * of those days, and the total compared with the period of as many days before it (its
     * growth in percent, 100 from nothing).
     */
    private static JsonObject summary(Accounts.Driver driver, LocalDate first, LocalDate last, int days) {
        double[] now = totals(driver, first, last);
        double[] before = totals(driver, first.minusDays(days), last.minusDays(days));
        double total = now[1] - now[5] + now[2] + now[3] + now[4];
        double change = Math.round((total - (before[1] - before[5] + before[2] + before[3] + before[4])) * 100) / 100.0;
        double previous = total - change;
        JsonObject comparison = new JsonObject();
        comparison.addProperty("amount", change);
        comparison.addProperty("percent", String.format(Locale.US, "%+d%%", previous > 0 ? Math.round(100 * change / previous) : change > 0 ? 100 : 0));
        JsonObject entry = new JsonObject();
        entry.addProperty("rides", (int) now[0]);
        entry.add("comparison", comparison);
        entry.add("total", amount(total));
        entry.add("earnings", amount(total));
        entry.add("basic_fares", amount(now[1]));
        entry.add("commission", amount(-now[5]));
        entry.add("tolls", amount(now[2]));
        entry.add("bonus", amount(now[3]));
        entry.add("referrals", amount(now[4]));
        return entry;
    }

    /** From first to last (inclusive): completed rides, their fares, their tolls, bonuses earned, referral rewards, the commission. */
    private static double[] totals(Accounts.Driver driver, LocalDate first, LocalDate last) {
        double[] totals = new double[6];
        for (Ride ride : RIDES) {
            if (within(ride, first, last) && ride.status.equals("completed")) {
                totals[0]++;
                totals[1] += ride.fare;
                totals[2] += ride.toll;
            }
        }
        for (Incentives.Bonus bonus : Incentives.of(driver)) {
            LocalDate day = LocalDate.parse(bonus.starts.substring(0, 10));
            totals[3] += day.isBefore(first) || day.isAfter(last) ? 0 : Incentives.earned(bonus);
        }
        for (double[] reward : REFERRAL_REWARDS) {
            totals[4] += reward[0] < first.toEpochDay() || reward[0] > last.toEpochDay() ? 0 : reward[1];
        }
        totals[5] = Math.round(totals[1] * commissionRate * 100) / 100.0;
        return totals;
    }

    private static boolean within(Ride ride, LocalDate first, LocalDate last) {
        return !ride.date.isBefore(first) && !ride.date.isAfter(last);
    }

    /**
     * The period's acceptance (rides accepted of those offered) and cancellation (rides cancelled
     * of those accepted) rates (Rate), with a warning past the thresholds.
     */
    private static void rates(JsonObject entry, LocalDate first, LocalDate last) {
        int offered = 0;
        int cancelled = 0;
        int declined = 0;
        for (Ride ride : RIDES) {
            if (within(ride, first, last)) {
                offered++;
                cancelled += ride.status.equals("cancelled") ? 1 : 0;
                declined += ride.status.equals("declined") ? 1 : 0;
            }
        }
        int accepted = offered - declined;
        int acceptance = offered == 0 ? 100 : 100 * accepted / offered;
        int cancellation = accepted == 0 ? 0 : 100 * cancelled / accepted;
        entry.add("acceptance", rate(accepted, offered, acceptance, acceptance < MIN_ACCEPTANCE));
        entry.add("cancellation", rate(cancelled, accepted, cancellation, cancellation > MAX_CANCELLATION));
    }

    private static JsonObject rate(int amount, int total, int percentage, boolean warning) {
        JsonObject rate = new JsonObject();
        rate.addProperty("amount", amount);
        rate.addProperty("total", total);
        rate.addProperty("percentage", percentage);
        rate.addProperty("threshold_warning", warning);
        return rate;
    }

    /** Each completed ride's fare and each payout (paid amount and fee), as {"date","time","description","amount"}. */
    private static List<JsonObject> transactions(Backend backend) {
        List<JsonObject> list = new ArrayList<>();
        for (Ride ride : RIDES) {
            if (ride.status.equals("completed")) {
                JsonObject item = Resources.object("date", ride.date.toString(), "time", ride.time, "description", ride.pickup,
                        "href", backend.url() + "/web/ride?id_event=" + ride.date + "T" + ride.time);
                item.addProperty("amount", ride.fare);
                list.add(item);
            }
        }
        for (double[] payout : PAYOUTS) {
            String date = LocalDate.ofEpochDay((long) payout[0]).toString();
            JsonObject paid = Resources.object("date", date, "time", "", "description", "Payout to your bank account");
            paid.addProperty("amount", -payout[1]);
            JsonObject fee = Resources.object("date", date, "time", "", "description", "Bank fee");
            fee.addProperty("amount", -payout[2]);
            list.add(paid);
            list.add(fee);
        }
        return list;
    }

    /** The week's transactions by day (TransactionHistory), in date order. */
    private static JsonObject history(Backend backend, LocalDate weekStart) {
        JsonArray days = new JsonArray();
        int count = 0;
        for (LocalDate day = weekStart; day.isBefore(weekStart.plusDays(7)); day = day.plusDays(1)) {
            JsonArray items = new JsonArray();
            for (JsonObject transaction : transactions(backend)) {
                if (transaction.get("date").getAsString().equals(day.toString())) {
                    double value = transaction.get("amount").getAsDouble();
                    JsonObject item = new JsonObject();
                    if (transaction.has("href")) {
                        item.add("url", Resources.object("href", transaction.get("href").getAsString(), "name", "ride"));
                    }
                    item.add("amount", amount(value));
                    item.addProperty("description", transaction.get("description").getAsString());
                    item.addProperty("highlight", value > 0);
                    items.add(item);
                }
            }
            if (items.size() > 0) {
                JsonObject entry = Resources.object("date", day.toString(), "title", day.getDayOfWeek().toString());
                entry.addProperty("day", day.getDayOfWeek().getValue());
                entry.add("items", items);
                days.add(entry);
                count += items.size();
            }
        }
        JsonObject history = new JsonObject();
        history.addProperty("rides", count);
        history.add("days", days);
        return history;
    }

    /**
     * DriverStatisticsResponse from the rides: the completed ones (all, and the last 30 days),
     * the passengers' ratings (average of all, and of the last 50 rated) and favourites.
     */
    static JsonObject statistics() {
        List<Integer> stars = new ArrayList<>();
        int completed = 0;
        int lastMonth = 0;
        int favorites = 0;
        int[] byStars = new int[6];
        for (Ride ride : RIDES) {
            if (ride.status.equals("completed")) {
                completed++;
                lastMonth += ride.date.isAfter(today.minusDays(30)) ? 1 : 0;
            }
            favorites += ride.favorite ? 1 : 0;
            if (ride.stars > 0) {
                stars.add(ride.stars);
                byStars[ride.stars]++;
            }
        }
        JsonObject current = new JsonObject();
        current.addProperty("value", average(stars));
        JsonObject recent = Resources.object("method", "method_past_n_rides");
        recent.addProperty("value", average(stars.subList(Math.max(0, stars.size() - 50), stars.size())));
        recent.addProperty("limit", 50);
        JsonObject average = new JsonObject();
        average.add("current", current);
        average.add("recent", recent);
        JsonArray breakdowns = new JsonArray();
        for (int star = 5; star >= 1; star--) {
            JsonObject breakdown = new JsonObject();
            breakdown.addProperty("stars", star);
            breakdown.addProperty("count", byStars[star]);
            breakdowns.add(breakdown);
        }
        JsonObject ratings = new JsonObject();
        ratings.add("average", average);
        ratings.addProperty("votes", stars.size());
        ratings.add("breakdowns", breakdowns);
        JsonObject rides = new JsonObject();
        rides.addProperty("total", completed);
        rides.addProperty("last_month", lastMonth);
        JsonObject favorite = new JsonObject();
        favorite.addProperty("count", favorites);
        JsonObject stats = new JsonObject();
        stats.add("rides", rides);
        stats.add("favorite", favorite);
        JsonObject body = new JsonObject();
        body.add("ratings", ratings);
        body.add("stats", stats);
        return body;
    }

    /** The mean to one decimal, 0 for none. */
    private static double average(List<Integer> values) {
        return values.isEmpty() ? 0 : Math.round(10.0 * values.stream().mapToInt(Integer::intValue).sum() / values.size()) / 10.0;
    }

    /** The week's completed rides by day, days with rides only, in date order; each opens the ride's page. */
    private static JsonObject rideEarnings(Backend backend, LocalDate weekStart) {
        JsonArray days = new JsonArray();
        int count = 0;
        for (LocalDate day = weekStart; day.isBefore(weekStart.plusDays(7)); day = day.plusDays(1)) {
            JsonArray items = new JsonArray();
            for (Ride ride : RIDES) {
                if (ride.date.equals(day) && ride.status.equals("completed")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id_event", day + "T" + ride.time);
                    item.addProperty("ride", true);
                    item.addProperty("time", ride.time);
                    item.addProperty("address", ride.pickup);
                    item.addProperty("total_fare_amount", format(ride.fare));
                    JsonObject url = Resources.object("href", backend.url() + "/web/ride?id_event=" + day + "T" + ride.time,
                            "name", "ride", "type", "webview", "method", "GET");
                    JsonObject params = new JsonObject();
                    params.addProperty("show_header", true);
                    url.add("params", params);
                    item.add("url", url);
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
        return String.format(Locale.US, "%s€%.2f", value < 0 ? "-" : "", Math.abs(value));
    }
}
