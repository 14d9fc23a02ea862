// Stand-in for DSBridge (not served by any registry): a WebView that keeps the objects that its
// page may call, by namespace ("" for the default one).
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> mJavascriptObjects = new HashMap<>();

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addJavascriptObject(Object object, String namespace) {
        mJavascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * The object that the page's calls in namespace go to.
     */
    public Object getJavascriptObject(String namespace) {
        return mJavascriptObjects.get(namespace == null ? "" : namespace);
    }
}
