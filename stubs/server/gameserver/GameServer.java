/*
 * Stand-in for the game server: on API_URL's port, it answers a "category" request with
 * {"data": encrypt(data)}, data being data.json's text unless a test sets another ("" stays empty),
 * and serves a solid-colour PNG, a colour each, for every image path under /images/.
 */
package gameserver;

import com.norsadex.footballfanclubs.utils.ApiConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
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
        data = Files.readString(Paths.get("stubs/server/data.json"));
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
        String request = CryptoHelper.decrypt(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
        String body = "";
        try {
            if (new JSONObject(request).getString("type").equals("category")) {
                body = new JSONObject().put("data", data.isEmpty() ? "" : CryptoHelper.encrypt(data)).toString();
            }
        } catch (JSONException e) {
            // not a category request: an empty answer
        }
        send(exchange, body.getBytes("UTF-8"));
    }

    private void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor(exchange.getRequestURI().getPath().hashCode() % 360 / 360f, 0.7f, 0.9f));
        graphics.fillRect(0, 0, 64, 64);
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
