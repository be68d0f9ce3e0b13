/*
 * Stand-in for the quiz's game server, which can't be had: a JDK HttpServer on API_URL's port.
 * It decrypts the request and answers type "category" with {"data": encrypt(data)}, data being the
 * text of stubs/server/data.json unless a caller sets another (an empty data gives an empty field).
 * Under /images/ it serves a solid-colour PNG placeholder for every image path, a colour each.
 */
package gameserver;

import com.norsadex.footballfanclubs.utils.ApiConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import loveplayer.ads.crypto.CryptoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    public String data;
    private final HttpServer server;

    public GameServer() throws IOException {
        data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        URL api = new URL(ApiConfig.API_URL);
        server = HttpServer.create(new InetSocketAddress("localhost", api.getPort()), 0);
        server.createContext(api.getPath(), this::answer);
        server.createContext("/images/", this::image);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String request = CryptoHelper.decrypt(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String body = "";
        try {
            if (new JSONObject(request).getString("type").equals("category")) {
                body = new JSONObject().put("data", data.isEmpty() ? "" : CryptoHelper.encrypt(data)).toString();
            }
        } catch (JSONException e) {
            body = "";
        }
        send(exchange, body.getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.7f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, png.toByteArray());
    }

    private void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
