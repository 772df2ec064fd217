// Stand-in for the reCAPTCHA token service, which can't be had here. It asks the back-end stand-in
// (which plays that service too) for a token, so the back end accepts only tokens it issued.
package recaptcha;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class RecaptchaClient {
    private RecaptchaClient() {
    }

    /** A fresh token for [action]; blocks, so call it off the main thread. */
    public static String execute(String baseUrl, String action) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "recaptcha/token?action=" + action).openConnection();
        connection.setRequestMethod("POST");
        if (connection.getResponseCode() != 200) throw new IOException("reCAPTCHA refused: " + connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("token").getAsString();
        }
    }
}
