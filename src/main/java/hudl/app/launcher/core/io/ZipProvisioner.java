/*
 * Supplies a ServicePanelList read from the launcher.json entry of a ZipFile. get reads the whole
 * entry as UTF-8 text, parses it into a JSONObject and passes it to ServicesFactory. Every
 * failure, whether I/O, JSON or a missing field, reaches the caller as a RuntimeException.
 */
package hudl.app.launcher.core.io;

import hudl.app.launcher.core.ServicePanelList;
import hudl.app.launcher.core.ServicesFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ZipProvisioner implements Provisioner<ServicePanelList> {

    /**
     * The archive is only read, never closed here, so its owner must keep it open until get
     * returns.
     */
    private final ZipFile file;
    public static final String LAUNCHER_JSON = "launcher.json";

    public ZipProvisioner(ZipFile file) {
        this.file = file;
    }

    @Override
    public ServicePanelList get() {
        try {
            return ServicesFactory.from(getLauncherJson());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject getLauncherJson() throws IOException, JSONException {
        ZipEntry entry = file.getEntry(LAUNCHER_JSON);
        return new JSONObject(convertStreamToString(file.getInputStream(entry)));
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        // The "\\A" delimiter matches only at the start of input, so the first token is the whole
        // stream; an empty stream has no token and yields the empty string.
        Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
        try {
            return s.hasNext() ? s.next() : "";
        } finally {
            // The stream is closed even when reading throws.
            is.close();
        }
    }

}
