/*
 * Process-wide holder of the most recently loaded configuration and of its listeners. update reads
 * the panel list and decodes its images on an AsyncTask. Listeners hear that loading has started
 * before the task runs and get the result when it finishes. Both callbacks run on the main thread,
 * which is also where the stored configuration is replaced. register replays the current
 * configuration to a late listener, and clear recycles the cached bitmaps and forgets the
 * configuration.
 */
package hudl.app.launcher.provider;

import android.os.AsyncTask;
import android.os.SystemClock;

import hudl.app.launcher.core.ServicePanelList;

import java.util.HashSet;
import java.util.Set;

public class XmlConfigurationProvider {

    private static final XmlConfigurationProvider INSTANCE = new XmlConfigurationProvider();

    private XmlConfiguration configuration;
    /**
     * A HashSet, so registering the same listener twice keeps one entry, and notifications come in
     * no fixed order.
     */
    private final Set<OnXmlConfigurationReadyListener> listeners = new HashSet<>();

    private XmlConfigurationProvider() {}

    public static XmlConfigurationProvider get() {
        return INSTANCE;
    }

    public void register(OnXmlConfigurationReadyListener listener) {
        listeners.add(listener);
        // A listener registered after a load finished gets the stored configuration at once; one
        // registered mid-load gets no loading callback, only the result.
        if (configuration != null) {
            listener.onXmlConfigurationReady(configuration);
        }
    }

    public void unregister(OnXmlConfigurationReadyListener listener) {
        listeners.remove(listener);
    }

    public void update(final ServicesProvisioner provisioner, final ImageCache imageCache) {
        new AsyncTask<Void, Void, XmlConfiguration>() {

            @Override protected void onPreExecute() {
                super.onPreExecute();
                notifyConfigurationStartedLoading();
            }

            @Override protected XmlConfiguration doInBackground(Void... params) {
                ServicePanelList servicePanelList = provisioner.get();
                imageCache.init(servicePanelList);
                return new XmlConfiguration(servicePanelList, imageCache);
            }

            @Override protected void onPostExecute(XmlConfiguration xmlConfiguration) {
                super.onPostExecute(xmlConfiguration);
                notifyConfigurationLoaded(xmlConfiguration);
            }

        }.execute();
    }

    /**
     * Replays the loading and ready callbacks around a one-second pause without reading anything;
     * the ready callback carries whatever configuration is stored, which is null after clear.
     */
    public void fakeLoading() {
        new AsyncTask<Void, Void, Void>() {

            @Override protected void onPreExecute() {
                super.onPreExecute();
                notifyConfigurationStartedLoading();
            }

            @Override protected Void doInBackground(Void... params) {
                SystemClock.sleep(1000);
                return null;
            }

            @Override protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                notifyConfigurationLoaded(configuration);
            }

        }.execute();
    }

    private void notifyConfigurationStartedLoading() {
        for (OnXmlConfigurationReadyListener listener : listeners) {
            listener.onXmlConfigurationLoading();
        }
    }

    private void notifyConfigurationLoaded(XmlConfiguration configuration) {
        // Stored before listeners run, so isEmpty already reads false while they are notified.
        this.configuration = configuration;
        for (OnXmlConfigurationReadyListener listener : listeners) {
            listener.onXmlConfigurationReady(configuration);
        }
    }

    public void clear() {
        if (configuration != null) {
            configuration.getImageCache().clear();
            configuration = null;
        }
    }

    public boolean isEmpty() {
        return configuration == null;
    }

    public interface OnXmlConfigurationReadyListener {
        public void onXmlConfigurationLoading();
        public void onXmlConfigurationReady(XmlConfiguration xmlConfiguration);
    }

}
