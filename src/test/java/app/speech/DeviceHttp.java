package app.speech;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

/**
 * URL scheme "devicehttp" for tests: plain http to this machine, with the request body allowed as
 * Android's HttpURLConnection allows it on a POST. The JDK's connection, which Robolectric runs
 * on, refuses getOutputStream() unless doOutput was set; Android's does not, and the app relies
 * on that.
 */
public class DeviceHttp extends URLStreamHandlerProvider {
    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"devicehttp".equals(protocol)) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                URLConnection connection = new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                connection.setDoOutput(true);
                return connection;
            }
        };
    }
}
