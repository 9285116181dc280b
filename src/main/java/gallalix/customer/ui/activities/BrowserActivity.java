/*
 * Shows a document given as the pdf extra in a WebView by loading a hosted viewer page with
 * JavaScript on, which embeds the document's address.
 */
package gallalix.customer.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import gallalix.customer.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class BrowserActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        ButterKnife.bind(this);
        webView.getSettings().setJavaScriptEnabled(true);

        String url;
        if (getIntent().getExtras() != null) {
            url = (String)getIntent().getExtras().get("pdf");
            // Uri.encode percent-encodes characters such as ?, & and / so the whole address stays
            // inside the url query parameter; without extras nothing is loaded.
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(url));
        }
    }
}
