package vellatia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

public class ShareHelper {

    public static void shareText(Activity activity, String text) {
        activity.startActivity(Intent.createChooser(buildSendIntent(text), "分享到"));
    }

    /** Sends text to the app pkg only. */
    public static void shareText(Activity activity, String pkg, String text) {
        Intent intent = buildSendIntent(text);
        intent.setPackage(pkg);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装该应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent buildSendIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
