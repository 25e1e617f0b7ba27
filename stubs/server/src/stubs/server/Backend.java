// Part of stubs/server, the stand-in for the app's backend (not available here): its state and endpoints.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/** In-memory state of the backend stand-in and the logic of each endpoint under /api/v1/. */
final class Backend {
    // Codes the app tells apart.
    static final int PRICE_MISMATCH = 101;   // order/new: OrderDetailsPresenterImpl
    static final int INVALID_DEVICE = 108;   // sign-up, login: SplashPresenterImpl
    static final int NOT_REDEEMABLE = 109;   // code/use: MainPresenterImpl (PromoCodeNotRedeemable)
    static final int EMAIL_INVALID = 110;    // code/use: MainPresenterImpl (PromoEmailInvalid)
    static final int DISCOUNT_EXPIRED = 111; // order/new: OrderDetailsPresenterImpl
    static final int UPDATE_NEEDED = 201;    // login: SplashPresenterImpl
    // Codes the app shows as a general failure (or the message).
    static final int BAD_REQUEST = 100;
    static final int UNKNOWN_USER = 102;
    static final int INVALID_CODE = 103;
    static final int NOT_FOUND = 104;
    static final int DECLINED = 105;
    static final int ALREADY_PAID = 107;

    // Values of the app's DiscountType and PromoCodeType.
    static final String INVITE = "invite";
    static final String PROMO = "promo";
    /** The one card number the stand-in treats as enrolled in 3-D Secure. */
    static final String SECURE_CARD = "4000000000003063";
    static final String DISCOUNT_PERCENT = "discount_percent";
    static final String FREE_TILES = "free_tiles";
    static final String FREE_ADDITIONAL_TILES = "free_additional_tiles";

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    static final class User {
        int id;
        String sid;
        String inviteCode;
        String country;
        JsonObject activeCode;
        Discount claimed;
        boolean discountExpired;
        int inviteStatus;
        final Set<String> spentCodes = new LinkedHashSet<>();
        final Map<String, String> notifications = new LinkedHashMap<>();
        final List<Discount> discounts = new ArrayList<>();
    }

    static final class Discount {
        String hashId;
        String name;
        boolean used;
    }

    static final class Image {
        byte[] data;
        String contentType;
        int copies;
    }

    static final class Order {
        String id;
        User user;
        int quantity;
        int total;
        int product;
        int shipping;
        String country;
        JsonObject shippingInfo;
        JsonObject activeCode;
        String discountSize;
        boolean paid;
        String date;
        String transaction;
        final Map<String, Image> images = new LinkedHashMap<>();
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String base;
    private final JsonObject reviews = load("reviews.json").getAsJsonObject();
    private final JsonObject settings = load("settings.json").getAsJsonObject();
    private final JsonObject shipping = load("shipping.json").getAsJsonObject();
    private final JsonObject ads = load("ads.json").getAsJsonObject();
    private final JsonArray promos = load("promos.json").getAsJsonArray();

    private final Map<String, User> usersBySid = new HashMap<>();
    private final Map<String, User> usersByCode = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Image> images = new HashMap<>();
    private final Set<String> sessionTokens = new LinkedHashSet<>();
    /** ccTempToken -> card number. */
    private final Map<String, String> cardTokens = new HashMap<>();
    /** 3-D Secure checks: gateway order id -> order id, and the ones the payer approved. */
    private final Map<String, String> secureChecks = new HashMap<>();
    private final Set<String> securePassed = new HashSet<>();
    final List<JsonObject> supportMessages = new ArrayList<>();
    final Set<String> usedCodes = new LinkedHashSet<>();
    private int nextUserId = 1;
    private int nextOrderId = 1001;
    private int nextNotificationId = 1;

    boolean paid;
    boolean refuseDevices;
    String minClientVersion = "1.0.0";
    String failingHandbook;

    Backend(String base) {
        this.base = base;
    }

    private JsonElement load(String name) {
        try (Reader reader = new InputStreamReader(Backend.class.getResourceAsStream("data/" + name), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonElement.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read data/" + name + " from the class path", e);
        }
    }

    /** Answers a JSON endpoint (path relative to /api/v1/), or null for an unknown path. */
    synchronized JsonObject handle(String path, JsonObject body) {
        switch (path) {
            case "sign-up": return signUp(body);
            case "login": return login(body);
            case "directory/download": return handbook(body);
            case "code/use": return useCode(body);
            case "code/remove": return removeCode(body);
            case "code/discount-from-friends": return discountsFromFriends(body);
            case "code/use-discount-from-friend": return useDiscountFromFriend(body);
            case "notification/confirm": return confirmNotification(body);
            case "order/new": return newOrder(body);
            case "order/shipping-info": return shippingInfo(body);
            case "order/history": return history(body);
            case "order/pay": return pay(body);
            case "support/request": return support(body);
            case "payment/safecharge/get-session-token": return sessionToken(body);
            case "payment/safecharge/dynamic": return payWithTempToken(body);
            case "payment/safecharge/payment": return payAfterSecureCheck(body);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private JsonObject signUp(JsonObject body) {
        if (refuseDevices) return fail(INVALID_DEVICE, "This device is not allowed");
        JsonObject info = obj(body, "info");
        if (info == null) return fail(BAD_REQUEST, "Missing device info");
        User u = new User();
        u.id = nextUserId++;
        u.sid = token(16);
        do {
            u.inviteCode = code();
        } while (usersByCode.containsKey(u.inviteCode) || promo(u.inviteCode) != null);
        // Info names no country (only the language), and a caller on 127.0.0.1 has no location.
        u.country = "US";
        usersBySid.put(u.sid, u);
        usersByCode.put(u.inviteCode, u);

        JsonObject data = new JsonObject();
        data.addProperty("sid", u.sid);
        data.addProperty("invite_code", u.inviteCode);
        data.add("ads", adsJson());
        data.addProperty("country_code", u.country);
        data.addProperty("user_id", u.id);
        return ok(data);
    }

    private JsonObject login(JsonObject body) {
        if (refuseDevices) return fail(INVALID_DEVICE, "This device is not allowed");
        String version = str(body, "version");
        if (version == null || compareVersions(version, minClientVersion) < 0) {
            return fail(UPDATE_NEEDED, "Please update the app");
        }
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        if (expired(u)) dropCode(u);

        JsonObject versions = new JsonObject();
        versions.add("reviews", reviews.get("version"));
        versions.add("settings", settings.get("version"));
        versions.add("shipping", shipping.get("version"));
        JsonArray notifications = new JsonArray();
        for (Map.Entry<String, String> n : u.notifications.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("type", n.getValue());
            o.addProperty("id", n.getKey());
            notifications.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("directories", versions);
        data.add("ads", adsJson());
        data.addProperty("hasDiscount", u.activeCode != null);
        data.addProperty("invite_code", u.inviteStatus);
        data.add("notifications", notifications);
        data.addProperty("country_code", u.country);
        data.addProperty("country_is_changed", false);
        data.add("active_code", u.activeCode);
        return ok(data);
    }

    private JsonObject handbook(JsonObject body) {
        if (user(body) == null) return fail(UNKNOWN_USER, "Unknown user");
        String type = str(body, "type");
        if (type != null && type.equals(failingHandbook)) throw new IllegalStateException("Handbook " + type + " is unavailable");
        if ("reviews".equals(type)) return ok(reviews);
        if ("settings".equals(type)) return ok(settings);
        if ("shipping".equals(type)) return ok(shipping);
        return fail(BAD_REQUEST, "Unknown directory " + type);
    }

    private JsonObject confirmNotification(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        String id = str(body, "id");
        if (id == null || u.notifications.remove(id) == null) return fail(NOT_FOUND, "Unknown notification");
        return ok(null);
    }

    private JsonObject support(JsonObject body) {
        if (user(body) == null) return fail(UNKNOWN_USER, "Unknown user");
        String email = str(body, "email");
        if (email == null || !EMAIL.matcher(email).matches()) return fail(BAD_REQUEST, "This email is not valid");
        if (isEmpty(str(body, "message"))) return fail(BAD_REQUEST, "Please write your message");
        supportMessages.add(body.deepCopy());
        return ok(null);
    }

    // ---------------------------------------------------------------- codes

    private JsonObject useCode(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        String code = str(body, "code");
        if (code == null || code.trim().isEmpty()) return fail(INVALID_CODE, "This code is invalid");
        code = code.trim().toUpperCase(Locale.US);
        if (expired(u)) dropCode(u);

        User owner = usersByCode.get(code);
        if (owner != null) {
            if (owner == u || u.activeCode != null || hasPaidOrder(u)) {
                return fail(NOT_REDEEMABLE, "You can't redeem this code");
            }
            u.activeCode = activeCode(INVITE, code, null);
            u.inviteStatus = 1;
            usedCodes.add(code);
            String hashId = "F" + u.id;
            boolean known = false;
            for (Discount d : owner.discounts) known |= d.hashId.equals(hashId);
            if (!known) {
                Discount d = new Discount();
                d.hashId = hashId;
                d.name = "Friend " + u.inviteCode;
                owner.discounts.add(d);
                owner.notifications.put(String.valueOf(nextNotificationId++), "used_invite");
            }
            return ok(useCodeResponse(false, u.activeCode));
        }

        JsonObject promo = promo(code);
        if (promo == null) return fail(INVALID_CODE, "This code is invalid");
        if (u.activeCode != null || u.spentCodes.contains(code) || expired(promo)) {
            return fail(NOT_REDEEMABLE, "You can't redeem this code");
        }
        if (promo.has("email_required") && promo.get("email_required").getAsBoolean()) {
            String email = str(body, "email");
            if (email == null || email.isEmpty()) return ok(useCodeResponse(true, null));
            if (!EMAIL.matcher(email).matches()) return fail(EMAIL_INVALID, "This email is not valid");
        }
        JsonObject p = new JsonObject();
        p.add("discount_type", promo.get("discount_type"));
        p.add("value", promo.get("value"));
        p.add("campaign_name", promo.get("campaign_name"));
        u.activeCode = activeCode(PROMO, code, p);
        u.inviteStatus = 1;
        usedCodes.add(code);
        return ok(useCodeResponse(false, u.activeCode));
    }

    private JsonObject removeCode(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        dropCode(u);
        return ok(discountsJson(u));
    }

    private JsonObject discountsFromFriends(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        return ok(discountsJson(u));
    }

    private JsonObject useDiscountFromFriend(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        String id = str(body, "hash_id");
        Discount found = null;
        for (Discount d : u.discounts) if (d.hashId.equals(id)) found = d;
        if (found == null) return fail(INVALID_CODE, "Unknown discount");
        if (expired(u)) dropCode(u);
        if (found.used || u.activeCode != null) return fail(NOT_REDEEMABLE, "You can't redeem this discount");
        found.used = true;
        u.claimed = found;
        u.activeCode = activeCode(INVITE, u.inviteCode, null);
        u.inviteStatus = 1;
        JsonObject data = new JsonObject();
        data.add("active_code", u.activeCode);
        return ok(data);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject newOrder(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        if (expired(u)) {
            dropCode(u);
            return fail(DISCOUNT_EXPIRED, "Your discount has expired");
        }
        Integer extra = integer(body, "additional_tiles_count");
        int additional = extra == null ? 0 : Math.max(0, extra);
        String country = str(body, "country_code");
        JsonObject ship = shippingOf(country);
        if (ship == null) return fail(BAD_REQUEST, "We do not ship to " + country);

        JsonObject content = settings.getAsJsonObject("content");
        int product = productPrice(u, additional);
        int expected = product + ship.get("amount").getAsInt();
        Integer price = integer(body, "price");
        if (price == null || price != expected) return fail(PRICE_MISMATCH, "The price does not match");

        Order o = new Order();
        o.id = String.valueOf(nextOrderId++);
        o.user = u;
        o.quantity = 3 + additional;
        o.total = content.get("min_price").getAsInt() + additional * content.get("price_for_one").getAsInt();
        o.product = product;
        o.shipping = ship.get("amount").getAsInt();
        o.country = country.toUpperCase(Locale.US);
        o.activeCode = u.activeCode == null ? null : u.activeCode.deepCopy();
        o.discountSize = discountSize(u);
        orders.put(o.id, o);
        return ok(orderResponse(o));
    }

    private JsonObject shippingInfo(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        Order o = order(u, str(body, "order_id"));
        if (o == null) return fail(NOT_FOUND, "Unknown order");
        if (o.paid) return fail(ALREADY_PAID, "This order is already paid");
        JsonObject info = obj(body, "shipping_info");
        if (info == null || isEmpty(str(info, "full_name")) || isEmpty(str(info, "full_address"))) {
            return fail(BAD_REQUEST, "Please fill in the shipping address");
        }
        JsonObject ship = shippingOf(str(info, "country_code"));
        if (ship == null) return fail(BAD_REQUEST, "We do not ship to " + str(info, "country_code"));
        o.shipping = ship.get("amount").getAsInt();
        o.country = str(info, "country_code").toUpperCase(Locale.US);
        o.shippingInfo = info.deepCopy();
        return ok(orderResponse(o));
    }

    /** The multipart order/upload-image call: request is the JSON of the "request" part. */
    synchronized JsonObject uploadImage(JsonObject request, byte[] data, String contentType) {
        User u = user(request);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        Order o = order(u, str(request, "order_id"));
        if (o == null) return fail(NOT_FOUND, "Unknown order");
        String imageId = str(request, "image_id");
        if (imageId == null || data == null || data.length == 0) return fail(BAD_REQUEST, "Missing image");
        Image image = new Image();
        image.data = data;
        image.contentType = contentType == null ? "image/jpeg" : contentType;
        Integer copies = integer(request, "copies");
        image.copies = copies == null ? 1 : copies;
        o.images.put(imageId, image);
        images.put(imageId, image);
        JsonObject reply = new JsonObject();
        reply.addProperty("image_id", imageId);
        return ok(reply);
    }

    private JsonObject history(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        JsonObject data = new JsonObject();
        data.add("list", historyOf(u));
        return ok(data);
    }

    synchronized JsonArray historyOf(String sid) {
        User u = usersBySid.get(sid);
        return u == null ? new JsonArray() : historyOf(u);
    }

    private JsonArray historyOf(User u) {
        List<Order> paidOrders = new ArrayList<>();
        for (Order o : orders.values()) if (o.user == u && o.paid) paidOrders.add(0, o);
        JsonArray list = new JsonArray();
        for (Order o : paidOrders) {
            JsonObject h = new JsonObject();
            h.addProperty("order_id", Integer.parseInt(o.id));
            h.addProperty("date", o.date);
            h.addProperty("total_price", o.total + o.shipping);
            h.addProperty("final_price", o.product + o.shipping);
            h.addProperty("status", 1);
            JsonArray pics = new JsonArray();
            for (Map.Entry<String, Image> e : o.images.entrySet()) {
                JsonObject pic = new JsonObject();
                pic.addProperty("url", base + "files/upload/" + e.getKey());
                pic.addProperty("copies", e.getValue().copies);
                pics.add(pic);
            }
            h.add("pics", pics);
            list.add(h);
        }
        return list;
    }

    synchronized Map<String, byte[]> imagesOf(String orderId) {
        Map<String, byte[]> result = new LinkedHashMap<>();
        Order o = orders.get(orderId);
        if (o != null) for (Map.Entry<String, Image> e : o.images.entrySet()) result.put(e.getKey(), e.getValue().data);
        return result;
    }

    synchronized Image image(String id) {
        return images.get(id);
    }

    // ---------------------------------------------------------------- billing stand-in

    private JsonObject pay(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        Order o = order(u, str(body, "order_id"));
        if (o == null) return fail(NOT_FOUND, "Unknown order");
        if (o.paid) return fail(ALREADY_PAID, "This order is already paid");
        // Here the charge turns only on the paid switch and on a token being sent, never on the
        // card itself, whereas a real card payment is approved or declined by the card's issuer.
        if (finalPrice(o) > 0 && (str(body, "token") == null || !paid)) {
            return fail(DECLINED, "Your card was declined");
        }
        return ok(complete(o));
    }

    private JsonObject sessionToken(JsonObject body) {
        if (user(body) == null) return fail(UNKNOWN_USER, "Unknown user");
        String token = token(16);
        sessionTokens.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("session_token", token);
        return ok(data);
    }

    /** The card gateway's tokenization call (served under /safecharge/). */
    synchronized JsonObject tokenize(JsonObject body) {
        JsonObject reply = new JsonObject();
        String session = str(body, "sessionToken");
        reply.addProperty("sessionToken", session);
        JsonObject card = obj(body, "cardData");
        if (session == null || !sessionTokens.contains(session) || card == null || isEmpty(str(card, "cardNumber"))) {
            reply.addProperty("status", "ERROR");
            reply.addProperty("errCode", 1);
            reply.addProperty("reason", "Invalid session or card data");
            return reply;
        }
        String temp = "cc_" + token(12);
        cardTokens.put(temp, str(card, "cardNumber").replaceAll("\\D", ""));
        reply.addProperty("ccTempToken", temp);
        reply.addProperty("status", "SUCCESS");
        reply.addProperty("errCode", 0);
        reply.addProperty("reason", "");
        return reply;
    }

    /** payment/safecharge/dynamic: the enrolled card is sent to the 3-D Secure page first. */
    private JsonObject payWithTempToken(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        Order o = order(u, str(body, "order_id"));
        if (o == null) return fail(NOT_FOUND, "Unknown order");
        if (o.paid) return fail(ALREADY_PAID, "This order is already paid");
        JsonObject payload = obj(body, "payload");
        JsonObject card = payload == null ? null : obj(payload, "cardData");
        String temp = card == null ? null : str(card, "ccTempToken");
        if (finalPrice(o) > 0 && temp != null && SECURE_CARD.equals(cardTokens.get(temp))) {
            String check = "sc_" + token(6);
            secureChecks.put(check, o.id);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", check);
            data.addProperty("order_id", o.id);
            data.addProperty("redirect", base + "3d-secure/page?id=" + check);
            return ok(data);
        }
        if (finalPrice(o) > 0 && (temp == null || !cardTokens.containsKey(temp) || !paid)) {
            return fail(DECLINED, "Your card was declined");
        }
        return ok(complete(o));
    }

    /** payment/safecharge/payment: charges the order once its 3-D Secure check was approved. */
    private JsonObject payAfterSecureCheck(JsonObject body) {
        User u = user(body);
        if (u == null) return fail(UNKNOWN_USER, "Unknown user");
        Order o = order(u, str(body, "order_id"));
        if (o == null) return fail(NOT_FOUND, "Unknown order");
        if (o.paid) return fail(ALREADY_PAID, "This order is already paid");
        String check = str(body, "safecharge_order_id");
        if (!o.id.equals(secureChecks.get(check)) || !securePassed.contains(check) || !paid) {
            return fail(DECLINED, "Your card was declined");
        }
        return ok(complete(o));
    }

    /** Whether a 3-D Secure check with this id is waiting for the payer's answer. */
    synchronized boolean secureCheckOpen(String check) {
        return secureChecks.containsKey(check) && !securePassed.contains(check);
    }

    /** The payer's answer on the 3-D Secure page; false for an unknown check. */
    synchronized boolean answerSecureCheck(String check, boolean approved) {
        if (!secureChecks.containsKey(check)) return false;
        if (approved) securePassed.add(check);
        else secureChecks.remove(check);
        return true;
    }

    private JsonObject complete(Order o) {
        User u = o.user;
        o.paid = true;
        o.date = new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date());
        o.transaction = "tx_" + o.id + "_" + token(4);
        if (o.activeCode != null && PROMO.equals(str(o.activeCode, "type"))) u.spentCodes.add(str(o.activeCode, "code"));
        if (u.activeCode != null && o.activeCode != null) {
            u.activeCode = null;
            u.claimed = null;
            u.discountExpired = false;
            u.inviteStatus = 2;
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.id);
        data.addProperty("client_order_id", Integer.parseInt(o.id));
        data.addProperty("invite_code", u.inviteStatus);
        data.addProperty("hasDiscount", u.activeCode != null);
        data.addProperty("final_price", finalPrice(o));
        data.addProperty("currency", "USD");
        data.addProperty("token", o.transaction);
        data.addProperty("quantity", o.quantity);
        data.addProperty("discount_amount", String.valueOf(o.total - o.product));
        data.add("used_code", o.activeCode);
        return data;
    }

    // ---------------------------------------------------------------- prices

    /**
     * The order's price without shipping, worked out as the order screen does: the settings
     * handbook's prices, the running ad's percent or fixed prices, then the active code.
     */
    private int productPrice(User u, int additional) {
        JsonObject content = settings.getAsJsonObject("content");
        int minPrice = content.get("min_price").getAsInt();
        int onePrice = content.get("price_for_one").getAsInt();
        int inviteDiscount = content.get("discount").getAsInt();
        int price = minPrice + additional * onePrice;

        JsonObject code = u.activeCode;
        String type = code == null ? null : str(code, "type");
        JsonObject promo = code == null ? null : obj(code, "promo");
        String promoType = promo == null ? null : str(promo, "discount_type");
        int value = promo == null || str(promo, "value") == null ? 0 : Integer.parseInt(str(promo, "value"));

        JsonObject fixed = null;
        JsonObject percent = null;
        long now = System.currentTimeMillis() / 1000;
        boolean permanent = ads.has("permanent") && ads.get("permanent").getAsBoolean();
        long begin = ads.has("begin") ? ads.get("begin").getAsLong() : 0;
        long end = ads.has("end") ? ads.get("end").getAsLong() : 0;
        if (permanent || (begin < now && now < end)) {
            fixed = obj(ads, "fixed");
            percent = fixed == null ? obj(ads, "percent") : null;
        }

        if (fixed != null) {
            int defPrice = integer(fixed, "min_price") == null ? minPrice : integer(fixed, "min_price");
            int defOne = integer(fixed, "additional_price") == null ? onePrice : integer(fixed, "additional_price");
            int amount = defPrice;
            if (code == null || INVITE.equals(type) || (PROMO.equals(type) && DISCOUNT_PERCENT.equals(promoType))) {
                if (additional > 0) amount += defOne * additional;
            } else if (PROMO.equals(type) && FREE_TILES.equals(promoType)) {
                amount = minPrice;
                int free = Math.min(value - 3, additional);
                if (additional > 0) amount += (additional - free) * defOne + free * onePrice;
            } else if (PROMO.equals(type) && FREE_ADDITIONAL_TILES.equals(promoType)) {
                int free = Math.min(value, additional);
                if (additional > 0) amount += (additional - free) * defOne + free * onePrice;
            } else {
                amount = 0;
            }
            price = amount;
        } else if (percent != null) {
            int adsDiscount = percent.get("amount").getAsInt();
            int discount;
            if (code == null || INVITE.equals(type) || (PROMO.equals(type) && DISCOUNT_PERCENT.equals(promoType))) {
                discount = (int) Math.round(price * adsDiscount / 100.0);
            } else if (PROMO.equals(type) && FREE_TILES.equals(promoType)) {
                int free = Math.min(value - 3, additional);
                discount = (int) Math.round((additional - free) * onePrice * adsDiscount / 100.0);
            } else if (PROMO.equals(type) && FREE_ADDITIONAL_TILES.equals(promoType)) {
                int free = Math.min(value, additional);
                discount = (int) Math.round((minPrice + (additional - free) * onePrice) * adsDiscount / 100.0);
            } else {
                discount = 0;
            }
            price -= discount;
        }

        if (code != null) {
            int discount = 0;
            if (INVITE.equals(type)) {
                discount = (int) Math.round(price * inviteDiscount / 100.0);
            } else if (PROMO.equals(type) && DISCOUNT_PERCENT.equals(promoType)) {
                discount = (int) Math.round(price * value / 100.0);
            } else if (PROMO.equals(type) && FREE_TILES.equals(promoType)) {
                discount = Math.min(value - 3, additional) * onePrice + minPrice;
            } else if (PROMO.equals(type) && FREE_ADDITIONAL_TILES.equals(promoType)) {
                discount = Math.min(value, additional) * onePrice;
            }
            price -= discount;
        }
        return price;
    }

    private String discountSize(User u) {
        JsonObject code = u.activeCode;
        if (code == null) return "0";
        if (INVITE.equals(str(code, "type"))) {
            return settings.getAsJsonObject("content").get("discount").getAsString() + "%";
        }
        JsonObject promo = obj(code, "promo");
        String type = str(promo, "discount_type");
        if (DISCOUNT_PERCENT.equals(type)) return str(promo, "value") + "%";
        return str(promo, "value") + " free tiles";
    }

    private static int finalPrice(Order o) {
        return o.product + o.shipping;
    }

    private JsonObject orderResponse(Order o) {
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.id);
        data.addProperty("total_price", o.total);
        data.addProperty("discount_amount", String.valueOf(o.total - o.product));
        data.addProperty("discount_size", o.discountSize);
        data.addProperty("final_price", finalPrice(o));
        data.addProperty("quantity", o.quantity);
        data.add("active_code", o.activeCode);
        return data;
    }

    // ---------------------------------------------------------------- helpers

    private User user(JsonObject body) {
        String sid = str(body, "sid");
        return sid == null ? null : usersBySid.get(sid);
    }

    private Order order(User u, String id) {
        Order o = id == null ? null : orders.get(id);
        return o != null && o.user == u ? o : null;
    }

    private boolean hasPaidOrder(User u) {
        for (Order o : orders.values()) if (o.user == u && o.paid) return true;
        return false;
    }

    /** Replaces the ad's sale (percent or fixed) and its text. */
    synchronized void setSale(String text, String kind, JsonObject value) {
        ads.remove("percent");
        ads.remove("fixed");
        ads.addProperty("sale", text);
        ads.add(kind, value);
    }

    /** Marks the user's active discount as expired (tests: the next order/new answers 111). */
    synchronized boolean expireDiscount(String sid) {
        User u = usersBySid.get(sid);
        if (u == null || u.activeCode == null) return false;
        u.discountExpired = true;
        return true;
    }

    private boolean expired(User u) {
        if (u.activeCode == null) return false;
        if (u.discountExpired) return true;
        JsonObject promo = PROMO.equals(str(u.activeCode, "type")) ? promo(str(u.activeCode, "code")) : null;
        return promo != null && expired(promo);
    }

    private static boolean expired(JsonObject promo) {
        return promo.has("expires") && promo.get("expires").getAsLong() < System.currentTimeMillis() / 1000;
    }

    private static void dropCode(User u) {
        if (u.claimed != null) u.claimed.used = false;
        u.claimed = null;
        u.activeCode = null;
        u.discountExpired = false;
        u.inviteStatus = 0;
    }

    private JsonObject promo(String code) {
        for (JsonElement e : promos) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject shippingOf(String country) {
        if (country == null) return null;
        for (JsonElement e : shipping.getAsJsonArray("content")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject s = c.getAsJsonObject("shipping");
            if (c.get("code").getAsString().equalsIgnoreCase(country)
                    && (!s.has("is_active") || s.get("is_active").getAsBoolean())) return s;
        }
        return null;
    }

    private JsonObject adsJson() {
        JsonObject a = ads.deepCopy();
        String url = str(a, "url");
        if (url != null && !url.startsWith("http")) a.addProperty("url", base + url);
        return a;
    }

    private static JsonObject activeCode(String type, String code, JsonObject promo) {
        JsonObject a = new JsonObject();
        a.addProperty("type", type);
        a.addProperty("code", code);
        a.add("promo", promo);
        return a;
    }

    private static JsonObject useCodeResponse(boolean confirmEmail, JsonObject activeCode) {
        JsonObject data = new JsonObject();
        data.addProperty("confirm_email", confirmEmail);
        data.add("active_code", activeCode);
        return data;
    }

    private static JsonObject discountsJson(User u) {
        JsonArray list = new JsonArray();
        for (Discount d : u.discounts) {
            JsonObject o = new JsonObject();
            o.addProperty("hash_id", d.hashId);
            o.addProperty("name", d.name);
            o.addProperty("is_used", d.used);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("discounts", list);
        return data;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        if (data != null) r.add("data", data);
        return r;
    }

    static JsonObject fail(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.add("error", error);
        return r;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Integer integer(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String code() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
        return sb.toString();
    }
}
