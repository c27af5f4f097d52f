/*
 * Builds the resolver for the version recorded in preferences and starts configuration loads with
 * it. loadConfiguration clears the provider first, recycling the old bitmaps, then starts an
 * asynchronous update with a fresh cache, so the provider's isEmpty reads true until that task
 * finishes.
 */
package hudl.app.launcher.provider;

import android.content.Context;

import hudl.app.launcher.core.ServicePanelList;
import hudl.app.launcher.models.version.TimestampVersion;
import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.util.VersionUriResolver;

public class XmlConfigurationUpdater {

    private final Context context;
    private final VersionUriResolver resolver;

    public static XmlConfigurationUpdater newInstance(Context context) {
        TimestampVersion currentVersion = PreferencesAdapter.newInstance(context).getCurrentVersion();
        ZipResolver zipResolver = new ZipResolver(context);
        VersionUriResolver versionUriResolver = new VersionUriResolver(currentVersion, zipResolver);
        return new XmlConfigurationUpdater(context, versionUriResolver);
    }

    public XmlConfigurationUpdater(Context context, VersionUriResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    public void loadConfiguration() {
        XmlConfigurationProvider.get().clear();

        XmlConfigurationProvider.get().update(new ServicesProvisioner(context, resolver),
                new ImageCache(context, resolver));
    }


    /**
     * Parses the panel list synchronously on the calling thread, decodes no images and leaves the
     * provider's stored configuration untouched.
     */
    public ServicePanelList getTempServicePanelList() {
        return new ServicesProvisioner(context, resolver).get();
    }
}
