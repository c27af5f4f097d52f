/*
 * Version holding a millisecond timestamp, created from the current clock or parsed from stored
 * text.
 */
package hudl.app.launcher.models.version;

import android.text.TextUtils;

public class TimestampVersion extends Version<Long> {
    static final TimestampVersion nullSafe = new TimestampVersion(Long.MIN_VALUE);

    public TimestampVersion(Long name) {
        super(name);
    }

    public static TimestampVersion newInstance() {
        return with(System.currentTimeMillis());
    }

    public static TimestampVersion newInstance(String name) {
        // Empty or non-digit text gets the shared Long.MIN_VALUE instance, which sorts before
        // every parsed value; its text starts with '-', so reading it back returns the fallback
        // again.
        return isInvalidTimestamp(name) ? nullSafe : with(Long.parseLong(name));
    }

    private static boolean isInvalidTimestamp(String name) {
        return TextUtils.isEmpty(name) || !TextUtils.isDigitsOnly(name);
    }

    private static TimestampVersion with(long timestamp) {
        return new TimestampVersion(timestamp);
    }

    @Override
    public String toPathSegment() {
        return name == null ? null : name.toString();
    }

}
