// Stand-in for the link-preview library's TextCrawler (com.leocardz.link.preview.library): fetches
// a web page on a background thread and takes its title, description and images from the
// <title>, <meta> and <img> tags.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCrawler {
    private static final int TIMEOUT_MILLIS = 10000;
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern META = Pattern.compile("<meta\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TextCrawler");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AtomicBoolean currentCancelled;

    public void makePreview(LinkPreviewCallback callback, String url) {
        callback.onPre();
        AtomicBoolean cancelled = new AtomicBoolean(false);
        currentCancelled = cancelled;
        executor.execute(() -> {
            SourceContent content;
            boolean failed = false;
            try {
                content = parse(url, fetch(url));
            } catch (IOException | RuntimeException e) {
                content = SourceContent.empty();
                failed = true;
            }
            SourceContent result = content;
            boolean resultFailed = failed;
            mainHandler.post(() -> {
                if (!cancelled.get()) {
                    callback.onPos(result, resultFailed);
                }
            });
        });
    }

    /** Stops the preview in progress; its callback is not called. */
    public void cancel() {
        AtomicBoolean cancelled = currentCancelled;
        if (cancelled != null) {
            cancelled.set(true);
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            Charset charset = StandardCharsets.UTF_8;
            String contentType = connection.getContentType();
            Matcher m = contentType == null ? null : CHARSET.matcher(contentType);
            if (m != null && m.find() && Charset.isSupported(m.group(1))) {
                charset = Charset.forName(m.group(1));
            }
            return new String(body.toByteArray(), charset);
        } finally {
            connection.disconnect();
        }
    }

    private static SourceContent parse(String url, String html) throws IOException {
        // property or name of each meta tag, lower case, to its content; the first one wins
        Map<String, String> metas = new HashMap<>();
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            Map<String, String> attributes = attributes(meta.group());
            String key = attributes.containsKey("property") ? attributes.get("property") : attributes.get("name");
            if (key != null && attributes.containsKey("content") && !metas.containsKey(key.toLowerCase(Locale.ROOT))) {
                metas.put(key.toLowerCase(Locale.ROOT), attributes.get("content"));
            }
        }

        String title = metas.get("og:title");
        if (title == null) {
            Matcher m = TITLE.matcher(html);
            title = m.find() ? m.group(1) : "";
        }
        String description = metas.containsKey("og:description") ? metas.get("og:description") : metas.get("description");

        List<String> images = new ArrayList<>();
        URL base = new URL(url);
        if (metas.containsKey("og:image")) {
            images.add(new URL(base, text(metas.get("og:image"))).toString());
        }
        Matcher img = IMG.matcher(html);
        while (img.find()) {
            String src = attributes(img.group()).get("src");
            if (src != null && !src.isEmpty()) {
                String image = new URL(base, text(src)).toString();
                if (!images.contains(image)) {
                    images.add(image);
                }
            }
        }
        return new SourceContent(text(title), description == null ? "" : text(description), images);
    }

    private static Map<String, String> attributes(String tag) {
        Map<String, String> attributes = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(tag);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            attributes.put(m.group(1).toLowerCase(Locale.ROOT), value);
        }
        return attributes;
    }

    /** The plain text of an HTML fragment, entities decoded. */
    private static String text(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
