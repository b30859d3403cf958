package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-ins' own helper, not part of any outside API: reads the data files that the stand-ins
 * serve, stubs/device.json (the device: store catalog, signed-in player, friends) and
 * stubs/server.json (the Garlavia server's data). The system properties stubs.device and
 * stubs.server name other files.
 */
public final class StubFiles {
    private StubFiles() {}

    public static JSONObject device() {
        return read(System.getProperty("stubs.device", "stubs/device.json"));
    }

    public static JSONObject server() {
        return read(System.getProperty("stubs.server", "stubs/server.json"));
    }

    private static JSONObject read(String path) {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }
}
