// Stand-in for the TAE SDK's item page settings (com.taobao.tae.sdk.webview.TaeWebViewUiSettings); no page is shown here.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
