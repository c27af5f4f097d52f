/*
 * Builds a ServicePanelList from the parsed launcher JSON tree. The public from method reads the
 * top-level fields and hands the services array to getServices, which turns each element into a
 * ServicePanel through ServicePanelFactory, keeping the array order. The services, version and
 * both counter keys are required, and a missing one surfaces as a RuntimeException wrapping the
 * JSONException. The notification flag defaults to true when absent, and the first-panel timestamp
 * defaults to 0.
 */
package hudl.app.launcher.core.io;

import hudl.app.launcher.core.Image;

public interface ImageProvisioning<T> {

    T load(Image image);

}
