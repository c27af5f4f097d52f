/*
 * Registers only the http scheme, so an https request fails here, whereas Android's
 * AndroidHttpClient.newInstance also registers https.
 */
package android.net.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Stand-in for the Android host's AndroidHttpClient, which current hosts no longer ship. It hands
 * every request to Apache httpclient. Only http is registered: the host's own
 * org.apache.http.conn.ssl classes hide the ones httpclient's https support needs.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends CloseableHttpClient {

    private final CloseableHttpClient delegate;

    private AndroidHttpClient(CloseableHttpClient delegate) {
        this.delegate = delegate;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(HttpClients.custom()
                .setUserAgent(userAgent)
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .build()))
                .build());
    }

    @Override
    protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        return delegate.execute(target, request, context);
    }

    @Override
    public void close() {
        try {
            delegate.close();
        } catch (IOException ignored) {
            // Nothing left to release.
        }
    }

    @Override
    public HttpParams getParams() {
        return delegate.getParams();
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }
}
