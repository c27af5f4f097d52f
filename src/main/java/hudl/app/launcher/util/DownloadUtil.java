/*
 * Checks whether a remote resource has changed by sending an HTTP HEAD request and comparing the
 * response's ETag header with a known value. The package-private constructor lets the request
 * factory be swapped.
 */
package hudl.app.launcher.util;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;

public class DownloadUtil {

    public static final String ETAG = "ETag";

    private final HttpClient client;
    private final HttpHeadFactory httpHeadFactory;

    public DownloadUtil(HttpClient client) {
        this(client, new HttpHeadFactory() {
            @Override
            public HttpHead newHttpHead(URI uri) {
                return new HttpHead(uri);
            }
        });
    }

    DownloadUtil(HttpClient client, HttpHeadFactory httpHeadFactory) {
        this.client = client;
        this.httpHeadFactory = httpHeadFactory;
    }

    public boolean isModified(URI uri, String etag) throws IOException {
        String newETag = getEtag(uri);
        // A response without an ETag yields an empty string, so against a stored empty ETag it
        // reports unmodified; against a null stored value it always reports modified.
        return !newETag.equals(etag);
    }

    public String getEtag(URI uri) throws IOException {
        HttpUriRequest request = httpHeadFactory.newHttpHead(uri);
        HttpResponse httpResponse = client.execute(request);
        // If the header appears more than once, only the first value is used.
        Header etagHeader = httpResponse.getFirstHeader(ETAG);
        return isEmpty(etagHeader) ? "" : etagHeader.getValue();
    }

    private boolean isEmpty(Header etagHeader) {
        return etagHeader == null;
    }

    interface HttpHeadFactory {
        HttpHead newHttpHead(URI uri);
    }

}
