/*
 * Loads the launcher's panel configuration: it reads launcher.json through the version resolver's
 * URI, parses the text as a JSON object and hands that object to ServicesFactory.
 */
package hudl.app.launcher.provider;

import android.content.Context;
import android.net.Uri;

import hudl.app.launcher.core.ServicePanelList;
import hudl.app.launcher.core.ServicesFactory;
import hudl.app.launcher.core.io.Provisioner;
import hudl.app.launcher.util.VersionUriResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class ServicesProvisioner implements Provisioner<ServicePanelList> {

    private static final String JSON_FILENAME = "launcher.json";

    private final Context context;
    private final VersionUriResolver resolver;

    public ServicesProvisioner(Context context, VersionUriResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    @Override
    public ServicePanelList get() {

        try {
            InputStream is = context.getContentResolver().openInputStream(getJsonUri());

            String jsonAsString = convertStreamToString(is);

            JSONObject object = new JSONObject(jsonAsString);
            return ServicesFactory.from(object);
        } catch (Exception e) {
            // Any failure here, whether opening, reading or parsing, is rethrown as an unchecked
            // RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    private Uri getJsonUri() {
        return resolver.resolve(JSON_FILENAME);
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream; an empty stream has no token and yields an empty string.
        Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
        try {
            return s.hasNext() ? s.next() : "";
        } finally {
            is.close();
        }
    }

}
