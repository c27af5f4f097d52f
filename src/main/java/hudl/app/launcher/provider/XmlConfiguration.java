/*
 * Pairs a loaded panel list with the image cache decoded from it, so listeners receive both
 * together; shouldShowNotification reads its flag from the panel list.
 */
package hudl.app.launcher.provider;

import hudl.app.launcher.core.ServicePanelList;

public class XmlConfiguration {

    private final ServicePanelList servicePanelList;
    private final ImageCache imageCache;

    public XmlConfiguration(ServicePanelList servicePanelList, ImageCache imageCache) {
        this.servicePanelList = servicePanelList;
        this.imageCache = imageCache;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public ServicePanelList getServicePanelList() {
        return servicePanelList;
    }

    public boolean shouldShowNotification() {
        return servicePanelList.shouldShowNotification();
    }

}
