// Stand-in for the front-seat unit ("DIM", the driver's tablet) that services.BackSeatService
// talks to over UDP port 4442: JSON messages ending in EOT (char 4), with MessageType, AckType
// (0 = needs an ack, 2 = ack), MsgTag and vehicleNumber. It announces itself with MessageType 100
// (again every 10 s, as the back seat forgets a unit silent for 25 s), sends the messages given to
// it one JSON object per line (from a file, or standard input), each resent every 2 s until the
// back seat acks it and in the order given, acks every message of the back seat that asks for it
// by sending it back with AckType 2, and prints every message the back seat sends.
//
// A line with MessageType 100 adds its fields (driverID, isDriverLogin, DIM_IMEI, currencySymbol,
// dimLanguage, vehicleAffiliate, currentLatitude/currentLongitude/deviceLocation, ...) to the
// announcement and announces again. A line {"wait": SECONDS} paces the trip: once the messages
// before it are acked, the unit waits that many seconds before it goes on with the next line.
// Other lines get AckType 0, and a MsgTag and vehicleNumber when they have none. Empty lines and
// lines starting with # are skipped.
//
// Run (JDK 17, no build step); it needs UDP port 4442 on an address of its own, see run-in-netns.sh:
//     java stubs/dim/DimUnit.java <back-seat address> <vehicle number> [messages file]

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DimUnit {

    static final int PORT = 4442;
    static final char EOT = (char) 4;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    static InetAddress backSeat;
    static DatagramSocket socket;
    static final Map<String, Object> announcement = new LinkedHashMap<>();
    // Messages waiting for their ack, by MsgTag; the oldest is sent first, as the back seat does.
    static final TreeMap<Long, String> waiting = new TreeMap<>();
    static final Set<String> seen = new HashSet<>();

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java DimUnit.java <back-seat address> <vehicle number> [messages file]");
            System.exit(2);
        }
        backSeat = InetAddress.getByName(args[0]);
        String ownAddress;
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(backSeat, PORT);
            ownAddress = probe.getLocalAddress().getHostAddress();
        }
        socket = new DatagramSocket(PORT);

        announcement.put("MessageType", 100L);
        announcement.put("ipAddress", ownAddress);
        announcement.put("vehicleNumber", args[1]);
        announcement.put("isDriverLogin", false);
        announcement.put("currencySymbol", "$");
        announcement.put("dimLanguage", "en");
        announcement.put("vehicleAffiliate", "0");
        print("unit " + ownAddress + ":" + PORT + ", back seat " + backSeat.getHostAddress() + ":" + PORT);

        Thread receiver = new Thread(DimUnit::receive, "receiver");
        receiver.setDaemon(true);
        receiver.start();
        Thread sender = new Thread(DimUnit::sendWaiting, "sender");
        sender.setDaemon(true);
        sender.start();
        Thread announcer = new Thread(() -> {
            while (true) {
                announce();
                sleep(10000);
            }
        }, "announcer");
        announcer.setDaemon(true);
        announcer.start();

        BufferedReader input = args.length > 2
                ? Files.newBufferedReader(Path.of(args[2]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            Map<String, Object> message;
            try {
                message = asMap(parse(line));
            } catch (RuntimeException e) {
                print("skipped, not a JSON object: " + line);
                continue;
            }
            if (String.valueOf(message.get("MessageType")).equals("100")) {
                synchronized (announcement) {
                    announcement.putAll(message);
                }
                announce();
                continue;
            }
            if (message.containsKey("wait")) {
                synchronized (waiting) {
                    while (!waiting.isEmpty()) waiting.wait();
                }
                sleep((long) (Double.parseDouble(String.valueOf(message.get("wait"))) * 1000));
                continue;
            }
            message.put("AckType", 0L);
            message.putIfAbsent("vehicleNumber", args[1]);
            synchronized (waiting) {
                long tag = message.containsKey("MsgTag") ? Long.parseLong(String.valueOf(message.get("MsgTag"))) : System.nanoTime();
                message.put("MsgTag", tag);
                waiting.put(tag, json(message));
                waiting.notifyAll();
            }
        }
        print("end of messages; still acking and printing (Ctrl-C to stop)");
        Thread.currentThread().join();
    }

    static void announce() {
        String text;
        synchronized (announcement) {
            text = json(announcement);
        }
        send(text);
        print("-> " + text);
    }

    static void sendWaiting() {
        long lastTag = 0;
        long lastTime = 0;
        while (true) {
            Map.Entry<Long, String> oldest;
            synchronized (waiting) {
                while (waiting.isEmpty()) {
                    try {
                        waiting.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                oldest = waiting.firstEntry();
            }
            if (oldest.getKey() != lastTag || System.currentTimeMillis() - lastTime > 2000) {
                send(oldest.getValue());
                print((oldest.getKey() == lastTag ? "-> (again) " : "-> ") + oldest.getValue());
                lastTag = oldest.getKey();
                lastTime = System.currentTimeMillis();
            }
            sleep(300);
        }
    }

    static void receive() {
        byte[] buffer = new byte[65536];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                print("receive failed: " + e);
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            int end = text.indexOf(EOT);
            if (end >= 0) text = text.substring(0, end);
            Map<String, Object> message;
            try {
                message = asMap(parse(text));
            } catch (RuntimeException e) {
                print("<- (not JSON) " + text);
                continue;
            }
            String type = String.valueOf(message.get("MessageType"));
            String ack = String.valueOf(message.get("AckType"));
            String tag = String.valueOf(message.get("MsgTag"));
            if (ack.equals("2")) {
                synchronized (waiting) {
                    boolean mine = waiting.remove(toLong(tag)) != null;
                    waiting.notifyAll();
                    print("<- ack of " + type + " MsgTag " + tag + (mine ? "" : " (not waiting)"));
                }
                continue;
            }
            boolean repeat = !type.equals("100") && !seen.add(type + "/" + tag);
            print("<- " + (repeat ? "(again) " : "") + text);
            if (ack.equals("0")) {
                message.put("AckType", 2L);
                send(json(message));
            }
        }
    }

    static void send(String text) {
        byte[] bytes = (text + EOT).getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, backSeat, PORT));
        } catch (IOException e) {
            print("send failed: " + e);
        }
    }

    static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void print(String line) {
        synchronized (System.out) {
            System.out.println(LocalTime.now().format(TIME) + " " + line);
            System.out.flush();
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- tiny JSON reader and writer (objects become LinkedHashMap, arrays ArrayList, numbers
    // Long or BigDecimal, so numbers are written back as they came) ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        if (!(value instanceof Map)) throw new IllegalArgumentException("not a JSON object");
        return (Map<String, Object>) value;
    }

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
        if (c == '{' || c == '[') {
            boolean object = c == '{';
            char close = object ? '}' : ']';
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            at[0]++;
            skipSpace(s, at);
            if (s.charAt(at[0]) == close) {
                at[0]++;
                return object ? map : list;
            }
            while (true) {
                if (object) {
                    skipSpace(s, at);
                    if (s.charAt(at[0]) != '"') throw new IllegalArgumentException("key expected at " + at[0]);
                    String key = (String) readValue(s, at);
                    skipSpace(s, at);
                    if (s.charAt(at[0]++) != ':') throw new IllegalArgumentException(": expected at " + at[0]);
                    map.put(key, readValue(s, at));
                } else {
                    list.add(readValue(s, at));
                }
                skipSpace(s, at);
                char next = s.charAt(at[0]++);
                if (next == close) return object ? map : list;
                if (next != ',') throw new IllegalArgumentException(", expected at " + at[0]);
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            at[0]++;
            while (true) {
                char ch = s.charAt(at[0]++);
                if (ch == '"') return b.toString();
                if (ch != '\\') {
                    b.append(ch);
                    continue;
                }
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
