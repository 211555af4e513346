// Stand-in for the company backend (the back-office web API) and the prepaid-card host that the
// back-seat app posts to through network.HttpVolleyRequests. It answers the /api/... endpoints of
// StaticClasses.APIs.GetURIFor from the vehicles, drivers, media, icons, prepaid cards, affiliates
// and devices in a small data file, and from what the app sends (registrations, status reports,
// alerts, payments, trip statuses, ratings, receipts, prepaid balances), which it keeps while it
// runs. GET /state prints what it recorded; GET /files/<name> serves the media, icons, driver
// pictures and app updates its answers link to.
//
// Run from the project root (JDK 17, no build step):
//     java stubs/backend/BackendServer.java <port> [data file, default stubs/backend/data.json]
// It listens on 127.0.0.1:<port> only. Point the app's server-URL setting at http://127.0.0.1:<port>.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class BackendServer {

    // Values of DeviceStatusID in the handshake reply; MainActivity registers on 1 and stops on 2.
    static final String DEVICE_MUST_REGISTER = "1";
    static final String DEVICE_INACTIVE = "2";
    static final String DEVICE_ACTIVE = "3";

    static Map<String, Object> data;
    static Path filesDir;
    static final Map<String, byte[]> generatedFiles = new LinkedHashMap<>();

    // What the server keeps while it runs; GET /state prints it.
    static final Map<String, Map<String, Object>> registeredDevices = new LinkedHashMap<>();
    static final Map<String, Map<String, Object>> deviceStatuses = new LinkedHashMap<>();
    static final Map<String, Map<String, Object>> trips = new LinkedHashMap<>();
    static final Map<String, BigDecimal> cardBalances = new LinkedHashMap<>();
    static final Map<String, Long> mediaViews = new LinkedHashMap<>();
    static final List<Object> alerts = new ArrayList<>();
    static final List<Object> emails = new ArrayList<>();
    static final List<Object> ratings = new ArrayList<>();
    static final List<Object> payments = new ArrayList<>();
    static final List<Object> tripStatuses = new ArrayList<>();
    static final List<Object> signatures = new ArrayList<>();
    static final List<Object> prepaidSales = new ArrayList<>();
    static int nextNumber = 1;

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java BackendServer.java <port> [data file]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/backend/data.json").toAbsolutePath();
        data = asMap(parse(Files.readString(dataFile)));
        filesDir = dataFile.getParent().resolve("files");
        for (Map<String, Object> card : list("prepaidCards")) {
            cardBalances.put(text(card, "CardNumber"), money(text(card, "Balance")));
        }
        System.setProperty("java.awt.headless", "true");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        System.out.println("BackendServer on http://127.0.0.1:" + port + " with " + dataFile);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (method.equals("GET") && path.equals("/state")) {
                reply(exchange, 200, json(state()));
            } else if (method.equals("GET") && path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if (method.equals("POST") && path.startsWith("/api/")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, Object> request;
                try {
                    request = asMap(parse(body));
                } catch (RuntimeException e) {
                    reply(exchange, 400, json(message("Request body is not a JSON object")));
                    return;
                }
                String host = exchange.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
                Map<String, Object> answer = answer(path.substring("/api".length()), request, base);
                if (answer == null) {
                    reply(exchange, 404, json(Map.of("Message", "No endpoint " + path)));
                } else if (answer.containsKey("refused")) {
                    reply(exchange, 400, json(message((String) answer.get("refused"))));
                } else {
                    reply(exchange, 200, json(answer));
                }
            } else {
                reply(exchange, 404, json(Map.of("Message", "No endpoint " + method + " " + path)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, json(Map.of("Message", String.valueOf(e))));
        }
        System.out.println(method + " " + path + " -> " + exchange.getResponseCode());
    }

    static Map<String, Object> answer(String endpoint, Map<String, Object> r, String base) {
        switch (endpoint) {
            case "/PIMAndBanner/PIMHandShake": return handShake(r);
            case "/PIMAndBanner/PIMRegister": return register(r);
            case "/PIMAndBanner/PIMOrBannerStatusUpdate": return statusUpdate(r, base);
            case "/Common/SDFetchGeneralSettings": return generalSettings(r, base);
            case "/Common/SDGetAllFamilies": return families(r);
            case "/Common/SDGetCreditCardProcessingCompany": return cardProcessors(r, base);
            case "/Common/GetBackSeatDeviceMediaLinks": return mediaLinks(r, base);
            case "/Common/GetPaymentTypeIconLinks": return paymentIcons(base);
            case "/Common/UpdateBackSeatMediaViewedStats": return mediaViewed(r);
            case "/Common/GetDriverInfo": return driverInfo(r, base);
            case "/Common/AddEmergencyMsgFromDevice": return emergency(r);
            case "/Common/SendTripEmailToCustomer": return tripEmail(r);
            case "/Common/SDUpdateDriverRating": return driverRating(r);
            case "/Trips/SDCreateFlagger": return createFlagger(r);
            case "/Trips/SDPerformPayment": return performPayment(r);
            case "/Trips/UpdateTripStatus": return updateTripStatus(r);
            case "/Common/SDUploadSignature": return uploadSignature(r);
            case "/PrepaidCard/Process_Inquiry": return prepaidInquiry(r);
            case "/PrepaidCard/Process_Sale": return prepaidSale(r);
            default: return null;
        }
    }

    // 28: an unknown device must register, a registered (or listed active) one is active, and a
    // device the data marks inactive is not.
    static Map<String, Object> handShake(Map<String, Object> r) {
        String deviceNum = text(r, "DeviceNum");
        if (deviceNum.isEmpty()) return refused("DeviceNum is missing");
        Map<String, Object> listed = find("devices", "DeviceNum", deviceNum);
        Map<String, Object> registered = registeredDevices.get(deviceNum);
        String status;
        String note;
        if (listed != null && Boolean.FALSE.equals(listed.get("active"))) {
            status = DEVICE_INACTIVE;
            note = "Device " + deviceNum + " is not active";
        } else if (listed == null && registered == null) {
            status = DEVICE_MUST_REGISTER;
            note = "Device " + deviceNum + " is not registered";
        } else {
            status = DEVICE_ACTIVE;
            note = "Device " + deviceNum + " is active";
        }
        Map<String, Object> reply = ok("PIMHandShakeResponse", note);
        reply.put("DeviceStatusID", status);
        String vehicleNumber = registered != null ? text(registered, "VehicleNumber") : listed != null ? text(listed, "VehicleNumber") : "";
        Map<String, Object> vehicle = find("vehicles", "VehicleNumber", vehicleNumber);
        if (vehicle != null) {
            copy(vehicle, reply, "bUSBMeter", "isCompanyProperty");
        }
        String affiliateId = text(r, "AffiliateId");
        if ((affiliateId.isEmpty() || affiliateId.equals("-1")) && vehicle != null) affiliateId = text(vehicle, "AffiliateID");
        Map<String, Object> affiliate = find("affiliates", "iAffiliateID", affiliateId);
        if (affiliate != null) {
            reply.put("Company", text(affiliate, "AffiliateName"));
            copy(affiliate, reply, "AllowWebLinksBanner", "CompanyAndVehicleInWelcomeMessage");
        }
        return reply;
    }

    // 29: keeps the device with its vehicle and driver, and gives it a PIM id.
    static Map<String, Object> register(Map<String, Object> r) {
        String deviceNum = text(r, "DeviceNum");
        if (deviceNum.isEmpty()) return refused("DeviceNum is missing");
        Map<String, Object> device = registeredDevices.computeIfAbsent(deviceNum, k -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("PIMID", String.valueOf(nextNumber++));
            return d;
        });
        copy(r, device, "DeviceNum", "VehicleNumber", "DriverNumber", "Model", "PIMAppVersion", "Status",
                "CurrentLocation", "CurrentLocationLat", "CurrentLocationLong", "AffiliateId");
        device.put("RegisteredAt", now());
        return ok("PIMRegisterResponse", "Device " + deviceNum + " registered for vehicle " + text(r, "VehicleNumber"));
    }

    // 30: keeps the latest report of each device, and offers an app file placed in files/ whose
    // name carries a newer version code than the reported AppVersion.
    static Map<String, Object> statusUpdate(Map<String, Object> r, String base) {
        String deviceNum = text(r, "DeviceNum");
        if (deviceNum.isEmpty()) return refused("DeviceNum is missing");
        Map<String, Object> status = new LinkedHashMap<>(r);
        status.put("ReceivedAt", now());
        deviceStatuses.put(deviceNum, status);

        int reported = toInt(text(r, "AppVersion").replace(".", ""));
        String newest = null;
        int newestCode = reported;
        if (Files.isDirectory(filesDir)) {
            try (Stream<Path> files = Files.list(filesDir)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = file.getFileName().toString();
                    String[] parts = name.split("-");
                    if (name.endsWith(".apk") && parts.length == 3) {
                        int code = toInt(parts[2].split("\\.")[0]);
                        if (code > newestCode) {
                            newestCode = code;
                            newest = name;
                        }
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        Map<String, Object> reply = ok("PIMOrBannerStatusUpdateResponse", newest != null ? "Version " + newestCode + " is available" : "Status stored");
        reply.put("DeviceID", deviceNum);
        reply.put("IsSuccess", true);
        reply.put("IsLatestAppAvailableForDownload", newest != null);
        reply.put("AppDownloadLink", newest != null ? base + "/files/" + newest : "");
        return reply;
    }

    // 25: the settings of the data file, with the device's PIM id and, unless the data names
    // another, this server as the prepaid-card host.
    static Map<String, Object> generalSettings(Map<String, Object> r, String base) {
        Map<String, Object> settings = new LinkedHashMap<>(map(data.get("settings")));
        Map<String, Object> device = registeredDevices.get(text(r, "DeviceNum"));
        if (device != null) settings.put("PIMID", device.get("PIMID"));
        settings.putIfAbsent("InLoadAPI_URL", base);
        Map<String, Object> reply = ok("SDFetchGeneralSettingsResponse", "Success");
        reply.put("SDGeneralSettings", settings);
        return reply;
    }

    // 38: the affiliates of the requested family.
    static Map<String, Object> families(Map<String, Object> r) {
        List<Object> family = new ArrayList<>();
        for (Map<String, Object> affiliate : list("affiliates")) {
            if (text(affiliate, "FamilyID").equals(text(r, "FamilyID"))) {
                Map<String, Object> entry = new LinkedHashMap<>();
                copy(affiliate, entry, "iAffiliateID", "AffiliateName");
                family.add(entry);
            }
        }
        Map<String, Object> reply = ok("GetAllFamiliesResponse", family.size() + " affiliates");
        reply.put("FamilyList", family);
        return reply;
    }

    // 17: reader credentials for the vehicle (or for every vehicle, VehicleNum -1); the gateway
    // is this server.
    static Map<String, Object> cardProcessors(Map<String, Object> r, String base) {
        List<Object> maps = new ArrayList<>();
        for (Map<String, Object> processor : list("cardProcessors")) {
            String vehicle = text(processor, "VehicleNum");
            if (vehicle.equals("-1") || vehicle.equals(text(r, "VehicleNum"))) {
                Map<String, Object> entry = new LinkedHashMap<>(processor);
                entry.put("ServiceLink", base);
                maps.add(entry);
            }
        }
        Map<String, Object> reply = ok("SDGetCreditCardProcessingCompanyResponse", maps.size() + " processors");
        reply.put("ccMaps", maps);
        return reply;
    }

    // 11: the media of the request's affiliate (entries without AffiliateID are for everyone).
    static Map<String, Object> mediaLinks(Map<String, Object> r, String base) {
        List<Object> media = new ArrayList<>();
        for (Map<String, Object> item : list("media")) {
            if (!item.containsKey("AffiliateID") || text(item, "AffiliateID").equals(text(r, "AffiliateId"))) {
                Map<String, Object> entry = new LinkedHashMap<>();
                copy(item, entry, "ID", "MediaType", "MediaName", "MediaAppearenceTime");
                entry.put("Link", base + "/files/" + text(item, "MediaName"));
                media.add(entry);
            }
        }
        Map<String, Object> reply = ok("GetBackSeatDeviceMediaLinksResponse", media.size() + " media");
        reply.put("MediaObjects", media);
        return reply;
    }

    // 33
    static Map<String, Object> paymentIcons(String base) {
        List<Object> icons = new ArrayList<>();
        for (Map<String, Object> icon : list("paymentIcons")) {
            Map<String, Object> entry = new LinkedHashMap<>();
            copy(icon, entry, "ID", "MediaName");
            entry.put("MediaType", "Image");
            entry.put("Link", base + "/files/" + text(icon, "MediaName"));
            icons.add(entry);
        }
        Map<String, Object> reply = ok("GetPaymentTypeIconLinksResponse", icons.size() + " icons");
        reply.put("PaymentIcons", icons);
        return reply;
    }

    // 34: counts views of known media.
    static Map<String, Object> mediaViewed(Map<String, Object> r) {
        String id = text(r, "imageid");
        if (find("media", "ID", id) == null) {
            return answer("UpdateBackSeatMediaViewedStatsResponse", "0", "Unknown media " + id);
        }
        mediaViews.merge(id, (long) toInt(text(r, "viewcount")), Long::sum);
        return ok("UpdateBackSeatMediaViewedStatsResponse", "Views of media " + id + ": " + mediaViews.get(id));
    }

    // 12
    static Map<String, Object> driverInfo(Map<String, Object> r, String base) {
        Map<String, Object> driver = find("drivers", "DriverID", text(r, "driverno"));
        if (driver == null) {
            return answer("GetDriverInfoResponse", "0", "Unknown driver " + text(r, "driverno"));
        }
        Map<String, Object> reply = ok("GetDriverInfoResponse", "Success");
        copy(driver, reply, "DriverName", "FaceCardID", "FaceCardExpiry");
        reply.put("DriverPicture", base + "/files/" + text(driver, "DriverPicture"));
        reply.put("DriverFaceCardImage", base + "/files/" + text(driver, "DriverFaceCardImage"));
        Map<String, Object> company = find("affiliates", "iAffiliateID", text(driver, "AffiliateID"));
        if (company != null) {
            reply.put("DriverCompanyName", text(company, "AffiliateName"));
            reply.put("DriverCompanyPhone", text(company, "Phone"));
        }
        return reply;
    }

    // 13
    static Map<String, Object> emergency(Map<String, Object> r) {
        if (text(r, "msg").isEmpty()) return refused("msg is missing");
        alerts.add(record(r, "msg", "user", "AffiliateId"));
        return ok("AddEmergencyMsgFromDeviceResponce", "Message stored");
    }

    // 14: records the receipt it would send for the trip, and to whom.
    static Map<String, Object> tripEmail(Map<String, Object> r) {
        String to = text(r, "email");
        String confirmation = text(r, "confirmationNo");
        if (to.isEmpty()) return refused("No e-mail address or phone number");
        StringBuilder receipt = new StringBuilder("Trip " + confirmation + "\n");
        int paid = 0;
        for (Object o : payments) {
            Map<String, Object> p = map(o);
            if (text(p, "ConfirmationNo").equals(confirmation)) {
                receipt.append("Vehicle ").append(text(p, "VehicleID")).append(", driver ").append(text(p, "DriverID")).append('\n')
                        .append("Fare ").append(text(p, "Fare")).append(", extras ").append(text(p, "ExtraCharges"))
                        .append(", tip ").append(text(p, "Tip")).append(", total ").append(text(p, "Total")).append('\n')
                        .append("Paid ").append(text(p, "PaymentAmt")).append(" by ").append(text(p, "PayType"))
                        .append(text(p, "CardType").isEmpty() ? "" : " " + text(p, "CardType"))
                        .append(text(p, "CreditCardNum").isEmpty() ? "" : " " + text(p, "CreditCardNum")).append('\n');
                paid++;
            }
        }
        if (paid == 0) receipt.append("No payment recorded for this trip\n");
        Map<String, Object> email = new LinkedHashMap<>();
        email.put("to", to);
        email.put("by", to.contains("@") ? "e-mail" : "text message");
        email.put("confirmationNo", confirmation);
        email.put("receipt", receipt.toString());
        email.put("at", now());
        emails.add(email);
        return ok("SendTripEmailToCustomerResponse", "Receipt sent to " + to);
    }

    // 18
    static Map<String, Object> driverRating(Map<String, Object> r) {
        if (text(r, "ConfirmationNo").isEmpty()) return refused("ConfirmationNo is missing");
        ratings.add(record(r, "ConfirmationNo", "ServiceQuality"));
        return ok("SDUpdateDriverRatingResponse", "Rating stored");
    }

    // 26: a street-hail trip with new ids.
    static Map<String, Object> createFlagger(Map<String, Object> r) {
        int n = nextNumber++;
        Map<String, Object> trip = record(r, "VehNum", "DrvNum", "DeviceLocation", "Lat", "Long");
        trip.put("ServiceID", String.valueOf(n));
        trip.put("ConfirmationNumber", String.valueOf(100000 + n));
        trip.put("JobID", text(r, "JobID").isEmpty() ? String.valueOf(n) : text(r, "JobID"));
        trip.put("TripStatus", "CREATED");
        trips.put((String) trip.get("ConfirmationNumber"), trip);
        Map<String, Object> reply = answer("SDCreateFlaggerResponse", "1", "Success");
        copy(trip, reply, "ServiceID", "ConfirmationNumber", "JobID");
        return reply;
    }

    // 27: keeps each payment once (a resent request carries the same MsgTag).
    static Map<String, Object> performPayment(Map<String, Object> r) {
        for (Object o : payments) {
            Map<String, Object> p = map(o);
            if (text(p, "MsgTag").equals(text(r, "MsgTag")) && text(p, "DeviceNum").equals(text(r, "DeviceNum"))) {
                return ok("SDPerformPaymentResponse", "Payment already recorded");
            }
        }
        Map<String, Object> payment = new LinkedHashMap<>(r);
        payment.put("CreditCardNum", lastFour(text(r, "CreditCardNum")));
        payment.put("ReceivedAt", now());
        payments.add(payment);
        Map<String, Object> trip = trips.get(text(r, "ConfirmationNo"));
        if (trip != null) trip.put("TripStatus", "PAID");
        return ok("SDPerformPaymentResponse", "Payment recorded");
    }

    // 31
    static Map<String, Object> updateTripStatus(Map<String, Object> r) {
        if (text(r, "TripStatus").isEmpty()) return refused("TripStatus is missing");
        tripStatuses.add(record(r, "DeviceNum", "ServiceID", "TripStatus", "Latitude", "Longitude", "Distance", "DeviceLocation"));
        for (Map<String, Object> trip : trips.values()) {
            if (text(trip, "ServiceID").equals(text(r, "ServiceID"))) trip.put("TripStatus", text(r, "TripStatus"));
        }
        return ok("UpdateTripStatusResponse", "Trip status stored");
    }

    // 32: keeps the fields sent, long ones (the image) as their length.
    static Map<String, Object> uploadSignature(Map<String, Object> r) {
        Map<String, Object> signature = new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : r.entrySet()) {
            String value = String.valueOf(field.getValue());
            signature.put(field.getKey(), value.length() > 100 ? value.length() + " characters" : value);
        }
        signature.put("at", now());
        signatures.add(signature);
        return ok("SDUploadSignature", "Signature stored");
    }

    // 23
    static Map<String, Object> prepaidInquiry(Map<String, Object> r) {
        Map<String, Object> card = find("prepaidCards", "CardNumber", text(r, "CardNumber"));
        if (card == null) return prepaidRefusal("Failure: Unknown card", BigDecimal.ZERO);
        BigDecimal balance = cardBalances.get(text(card, "CardNumber"));
        Map<String, Object> reply = prepaidAnswer(card, "Success", "Card Balance: " + balance);
        reply.put("BalanceAmt", balance);
        reply.put("MaxCardCharge", text(card, "MaxCardCharge"));
        return reply;
    }

    // 24: takes the amount off the card's balance; an unknown card or a smaller balance is refused.
    static Map<String, Object> prepaidSale(Map<String, Object> r) {
        Map<String, Object> card = find("prepaidCards", "CardNumber", text(r, "CardNumber"));
        if (card == null) return prepaidRefusal("Failure: Unknown card", BigDecimal.ZERO);
        String number = text(card, "CardNumber");
        BigDecimal balance = cardBalances.get(number);
        BigDecimal amount;
        try {
            amount = money(text(r, "PaymentAmt"));
        } catch (NumberFormatException e) {
            return prepaidRefusal("Failure: Invalid amount", balance);
        }
        if (amount.signum() <= 0) return prepaidRefusal("Failure: Invalid amount", balance);
        if (balance.compareTo(amount) < 0) return prepaidRefusal("Failure: Insufficient balance", balance);
        balance = balance.subtract(amount);
        cardBalances.put(number, balance);
        Map<String, Object> reply = prepaidAnswer(card, "Success", "Approved");
        reply.put("TransactionId", "T" + (nextNumber++));
        reply.put("PaymentAmt", amount);
        reply.put("BalanceAmt", balance);
        Map<String, Object> sale = record(r, "DeviceID", "RequestID", "JobID", "UserID", "PaymentAmt", "FareAmt", "TipAmt", "Extras");
        sale.put("CardNumber", lastFour(number));
        sale.put("TransactionId", reply.get("TransactionId"));
        sale.put("BalanceAfter", balance);
        prepaidSales.add(sale);
        return reply;
    }

    static Map<String, Object> prepaidAnswer(Map<String, Object> card, String result, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ResultCode", result);
        reply.put("ResponseMessage", message);
        reply.put("ResponseService", "PrepaidCard");
        reply.put("CardType", card != null ? text(card, "CardType") : "");
        reply.put("AuthorizationCode", result.equals("Success") ? "A" + (nextNumber++) : "");
        return reply;
    }

    static Map<String, Object> prepaidRefusal(String message, BigDecimal balance) {
        Map<String, Object> reply = prepaidAnswer(null, "Failure", message);
        reply.put("ReasonPhrase", message);
        reply.put("BalanceAmt", balance);
        return reply;
    }

    static Map<String, Object> state() {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("registeredDevices", registeredDevices);
        state.put("deviceStatuses", deviceStatuses);
        state.put("alerts", alerts);
        state.put("emails", emails);
        state.put("ratings", ratings);
        state.put("trips", trips);
        state.put("payments", payments);
        state.put("tripStatuses", tripStatuses);
        state.put("signatures", signatures);
        state.put("mediaViews", mediaViews);
        Map<String, Object> balances = new LinkedHashMap<>();
        cardBalances.forEach((number, balance) -> balances.put(lastFour(number), balance));
        state.put("prepaidBalances", balances);
        state.put("prepaidSales", prepaidSales);
        return state;
    }

    // Files in files/ beside the data file; a .png or .html named by the data but not there is
    // made on first request (a plain coloured picture, a short page).
    static void serveFile(HttpExchange exchange, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            reply(exchange, 404, json(Map.of("Message", "No file " + name)));
            return;
        }
        Path file = filesDir.resolve(name);
        byte[] bytes = Files.isRegularFile(file) ? Files.readAllBytes(file) : generatedFiles.get(name);
        if (bytes == null && name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
            int colour = name.hashCode() & 0xFFFFFF;
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 320; x++) {
                    image.setRGB(x, y, (x < 8 || y < 8 || x > 311 || y > 191) ? 0xFFFFFF : colour);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            bytes = png.toByteArray();
            generatedFiles.put(name, bytes);
        } else if (bytes == null && name.endsWith(".html")) {
            String title = name.substring(0, name.length() - 5);
            bytes = ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            generatedFiles.put(name, bytes);
        }
        if (bytes == null) {
            reply(exchange, 404, json(Map.of("Message", "No file " + name)));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- small helpers ----

    static Map<String, Object> ok(String responseType, String message) {
        return answer(responseType, "1", message);
    }

    static Map<String, Object> answer(String responseType, String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ResponseType", responseType);
        reply.put("ResponseCode", code);
        reply.put("responseMessage", message);
        return reply;
    }

    static Map<String, Object> refused(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("refused", message);
        return reply;
    }

    static Map<String, Object> message(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("responseMessage", message);
        return reply;
    }

    static Map<String, Object> record(Map<String, Object> from, String... keys) {
        Map<String, Object> record = new LinkedHashMap<>();
        copy(from, record, keys);
        record.put("at", now());
        return record;
    }

    static void copy(Map<String, Object> from, Map<String, Object> to, String... keys) {
        for (String key : keys) {
            if (from.containsKey(key)) to.put(key, from.get(key));
        }
    }

    static Map<String, Object> find(String listName, String key, String value) {
        for (Map<String, Object> entry : list(listName)) {
            if (text(entry, key).equals(value)) return entry;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(String name) {
        Object value = data.get(name);
        return value == null ? List.of() : (List<Map<String, Object>>) value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value == null ? Map.of() : (Map<String, Object>) value;
    }

    static Map<String, Object> asMap(Object value) {
        if (!(value instanceof Map)) throw new IllegalArgumentException("not a JSON object");
        return map(value);
    }

    static String text(Map<String, Object> m, String key) {
        Object value = m.get(key);
        return value == null ? "" : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

    static BigDecimal money(String value) {
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String lastFour(String cardNumber) {
        return cardNumber.length() <= 4 ? cardNumber : "****" + cardNumber.substring(cardNumber.length() - 4);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    // ---- tiny JSON reader and writer (objects become LinkedHashMap, arrays ArrayList, numbers
    // Long or BigDecimal) ----

    static Object parse(String text) {
        int[] at = {0};
        Object value = readValue(text, at);
        skipSpace(text, at);
        if (at[0] != text.length()) throw new IllegalArgumentException("text after JSON value");
        return value;
    }

    static Object readValue(String s, int[] at) {
        skipSpace(s, at);
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> object = new LinkedHashMap<>();
            at[0]++;
            skipSpace(s, at);
            if (s.charAt(at[0]) == '}') {
                at[0]++;
                return object;
            }
            while (true) {
                skipSpace(s, at);
                if (s.charAt(at[0]) != '"') throw new IllegalArgumentException("key expected at " + at[0]);
                String key = (String) readValue(s, at);
                skipSpace(s, at);
                if (s.charAt(at[0]++) != ':') throw new IllegalArgumentException(": expected at " + at[0]);
                object.put(key, readValue(s, at));
                skipSpace(s, at);
                char next = s.charAt(at[0]++);
                if (next == '}') return object;
                if (next != ',') throw new IllegalArgumentException(", expected at " + at[0]);
            }
        }
        if (c == '[') {
            List<Object> array = new ArrayList<>();
            at[0]++;
            skipSpace(s, at);
            if (s.charAt(at[0]) == ']') {
                at[0]++;
                return array;
            }
            while (true) {
                array.add(readValue(s, at));
                skipSpace(s, at);
                char next = s.charAt(at[0]++);
                if (next == ']') return array;
                if (next != ',') throw new IllegalArgumentException(", expected at " + at[0]);
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            at[0]++;
            while (true) {
                char ch = s.charAt(at[0]++);
                if (ch == '"') return b.toString();
                if (ch == '\\') {
                    char e = s.charAt(at[0]++);
                    switch (e) {
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'n': b.append('\n'); break;
                        case 'r': b.append('\r'); break;
                        case 't': b.append('\t'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16)); at[0] += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(ch);
                }
            }
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, at[0])) {
                at[0] += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = at[0];
        while (at[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(at[0])) >= 0) at[0]++;
        String number = s.substring(start, at[0]);
        if (number.isEmpty()) throw new IllegalArgumentException("value expected at " + start);
        BigDecimal value = new BigDecimal(number);
        return number.matches("-?\\d{1,18}") ? (Object) value.longValueExact() : value;
    }

    static void skipSpace(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
    }

    static String json(Object value) {
        StringBuilder b = new StringBuilder();
        write(b, value);
        return b.toString();
    }

    static void write(StringBuilder b, Object value) {
        if (value == null) {
            b.append("null");
        } else if (value instanceof Map) {
            b.append('{');
            String comma = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                b.append(comma);
                write(b, String.valueOf(entry.getKey()));
                b.append(':');
                write(b, entry.getValue());
                comma = ",";
            }
            b.append('}');
        } else if (value instanceof List) {
            b.append('[');
            String comma = "";
            for (Object item : (List<?>) value) {
                b.append(comma);
                write(b, item);
                comma = ",";
            }
            b.append(']');
        } else if (value instanceof BigDecimal) {
            b.append(((BigDecimal) value).toPlainString());
        } else if (value instanceof Number || value instanceof Boolean) {
            b.append(value);
        } else {
            b.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
