// Stand-in for the LaTeX renderer MathView: a WebView that shows the TeX source it is given as
// plain text; no TeX is typeset.
package io.github.kexanie.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        loadDataWithBaseURL(null, "<html><body><pre>" + TextUtils.htmlEncode(text)
                + "</pre></body></html>", "text/html", "utf-8", null);
    }
}
