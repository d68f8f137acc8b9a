/*
 * Copies a share keyword to the system clipboard, choosing which field of a JSON string to read by
 * which of two app packages is installed. Any failure, including malformed JSON, is swallowed, so
 * the call never throws and may copy nothing.
 */
package vellatia;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public class ClipboardHelper {

    /**
     * 复制代码到剪切板
     * code 为 JSON，按已安装的应用取 alipay 或 taobao 字段
     */
    public static void copyCodeToClipboard(Context context, String code) {
        try {
            String keyword = "";
            if (!TextUtils.isEmpty(code)) {
                JSONObject codeJsonObj = new JSONObject(code);
                // The first package wins when both are installed; if neither is, or the field is
                // missing (optString then gives an empty string), keyword stays empty and nothing
                // is copied.
                if (PackageUtils.isPackageInstalled(context, "com.eg.android.AlipayGphone")) {
                    keyword = codeJsonObj.optString("alipay");
                } else if (PackageUtils.isPackageInstalled(context, "com.taobao.taobao")) {
                    keyword = codeJsonObj.optString("taobao");
                }
                try {
                    Looper.prepare();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(keyword)) {
                    // copy text to clipboard;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);

                        clipboard.setText(keyword);
                    } else {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);

                        clipboard.setText(keyword);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
