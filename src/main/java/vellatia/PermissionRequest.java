package vellatia;

import android.app.Activity;

/**
 * One runtime-permission request: the activity asking, its request code, the permissions and the
 * rationale message.
 */
public class PermissionRequest {

    private final Activity activity;
    private final int requestCode;
    private final String[] perms;
    private final String message;

    private PermissionRequest(Activity activity, int requestCode, String[] perms, String message) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.perms = perms;
        this.message = message;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPerms() {
        return perms;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] perms;
        private String message;

        public Builder(Activity activity, int requestCode, String... perms) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(activity, requestCode, perms, message);
        }
    }
}
