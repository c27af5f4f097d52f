/*
 * Maps each traffic property the launcher sets to the prop number passed to setProp.
 */
package hudl.app.launcher.analytics;

public enum OmnitureProp {
    PAGE_TYPE(4),
    DEVICE_NAME(10),
    HOUR(30),
    DAY(31),
    DAY_TYPE(32),
    TIMESTAMP(36),
    GOT_IT(19);

    public final int num;

    OmnitureProp(int num) {
        this.num = num;
    }
}
