/*
 * Shows a web page in a WebView built at runtime and lets that page drive a login flow through a
 * JavaScript bridge. The URL and whether to show the loading overlay arrive as arguments from
 * newInstance. initData reads them after initView has created and configured the WebView. The page
 * calls getCodeFromJS with a code, which goes to the LoginPresenter. Its LoginView callbacks then
 * chain: a token triggers the user-info and openid requests, user data is stored in preferences,
 * and success or error pops this fragment off the back stack.
 */
package cn.lanbedor.ibst;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.Access_token;
import cn.lanbedor.ibst.Bean.User;
import cn.lanbedor.ibst.Interface.LoginView;
import cn.lanbedor.ibst.Presenter.LoginPresenter;
import cn.lanbedor.ibst.Presenter.impl.LoginPresenterImpl;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.Toast.MToast;

public class Html5Ali2WxFragment extends UIFragment implements LoginView {
  private static final String TAG = Html5Ali2WxFragment.class.getSimpleName();
  private String mUrl;
  /**
   * Read from the arguments in initData; onPageStarted uses it to decide whether rlLoading is
   * shown while each page loads.
   */
  private boolean showLoading;
  WebChromeClient webChromeClient = new WebChromeClient() {

    @Override public void onReceivedIcon(WebView view, Bitmap icon) {
      super.onReceivedIcon(view, icon);
    }

    @Override public void onGeolocationPermissionsHidePrompt() {
      super.onGeolocationPermissionsHidePrompt();
    }

    @Override public void onGeolocationPermissionsShowPrompt(String origin,
        GeolocationPermissions.Callback callback) {
      // Grants location access to every origin that asks; the final false means the grant is not
      // retained, so the prompt fires again next time.
      callback.invoke(origin, true, false);
      super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override public boolean onCreateWindow(WebView view, boolean isDialog, boolean userGesture,
        Message message) {
      // Hands the same WebView back through the transport, so a window the page opens loads in
      // this view instead of a new one.
      WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
      transport.setWebView(view);
      message.sendToTarget();
      return true;
    }

    @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      // Confirms alerts at once without showing them, so page scripts waiting on alert() continue
      // immediately.
      result.confirm();
      return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
        JsPromptResult result) {
      // Confirms prompts without asking the user for input.
      result.confirm();
      return true;
    }
  };
  WebViewClient webViewClient = new WebViewClient() {
    @Override public void onReceivedSslError(WebView view, final SslErrorHandler handler,
        SslError error) {
      String message = "SSL 证书有误:";
      boolean showDialog = true;
      // Maps the primary SSL error to a message; any error type not listed here sets showDialog to
      // false, so the load is cancelled without telling the user.
      switch (error.getPrimaryError()) {
        case SslError.SSL_DATE_INVALID:
          showDialog = true;
          message = "系统时间有误，请调整系统时间.";
          break;
        case SslError.SSL_EXPIRED:
          showDialog = true;
          message = "SSL certificate has expired.";
          break;
        case SslError.SSL_IDMISMATCH:
          showDialog = true;
          message = "SSL certificate Hostname mismatch.";
          break;
        case SslError.SSL_NOTYETVALID:
          showDialog = true;
          message = "证书不合法";
          break;
        case SslError.SSL_UNTRUSTED:
          showDialog = true;
          message = "SSL certificate authority is not trusted.";
          break;
        default:
          showDialog = false;
          break;
      }
      // The load is cancelled in every case, whether or not a dialog follows, so a page with a
      // certificate error never proceeds.
      handler.cancel();
      if (showDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("验证失败 无法正常显示");
        builder.setMessage(message);
        // The only button finishes the whole hosting activity, not just this fragment.
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            getActivity().finish();
          }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
      }
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Every navigated URL loads in this same WebView, and returning true stops the system from
      // handling it elsewhere.
      view.loadUrl(url);
      return true;
    }

    @Override public void onPageFinished(WebView view, String url) {
      // Hides the overlay whether or not onPageStarted showed it.
      rlLoading.setVisibility(View.GONE);
      Log.i(TAG, "onPageFinished");
      super.onPageFinished(view, url);
    }

    // A load error also hides the overlay, so a failed request does not leave it on screen.
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      rlLoading.setVisibility(View.GONE);
      Log.i(TAG, "onReceivedError");
    }

    // Runs for every new page, including those loaded through shouldOverrideUrlLoading, and
    // applies the showLoading choice each time.
    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      Log.i(TAG, "onPageStarted");
      if (showLoading) {
        rlLoading.setVisibility(View.VISIBLE);
      } else {
        rlLoading.setVisibility(View.GONE);
      }
    }

    @Override public void onLoadResource(WebView view, String url) {
      super.onLoadResource(view, url);
      Log.i(TAG, "onLoadResource");
    }
  };
  private LoginPresenter mLoginPresenter;

  public static Html5Ali2WxFragment newInstance(String url) {
    // The loading overlay is shown by default.
    return newInstance(url, true);
  }

  public static Html5Ali2WxFragment newInstance(String url, boolean showLoading) {
    Html5Ali2WxFragment fragment = new Html5Ali2WxFragment();
    // Stores both values in the argument Bundle, which the framework keeps across fragment
    // re-creation; initData reads them back.
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putBoolean("showLoading", showLoading);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_html5;
  }

  @Override public boolean onBackPressed() {
    return true;
  }

  LinearLayout webViewLayout;
  RelativeLayout rlLoading;
  WebView webView;

  @Override protected void initView(View view, Bundle savedInstanceState) {
    // Binding must run first because it fills webViewLayout and rlLoading, and addView below needs
    // a non-null layout.
    ButterKnife.bind(this, view);
    webView = new WebView(getHoldingActivity());
    webViewLayout.addView(webView);
    WebSettings settings = webView.getSettings();
    settings.setBuiltInZoomControls(true);
    settings.setSupportZoom(true);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    settings.setDefaultTextEncodingName("utf-8");
    if (Build.VERSION.SDK_INT >= 19) {
      settings.setLoadsImagesAutomatically(true);
    } else {
      settings.setLoadsImagesAutomatically(false);
    }
    // JavaScript must be enabled for the page to reach the bridge added below.
    settings.setJavaScriptEnabled(true);
    saveData(settings);
    newWin(settings);
    webView.setWebChromeClient(webChromeClient);
    webView.setWebViewClient(webViewClient);
    // Exposes WebViewJavaScriptFunction to page scripts as window.Android, for example
    // Android.getCodeFromJS(code).
    webView.addJavascriptInterface(new WebViewJavaScriptFunction(), "Android");
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.requestFocus();
  }

  @Override protected void initData() {
    // Without arguments nothing is loaded, but the presenter is still created.
    if (getArguments() != null) {
      mUrl = getArguments().getString("url");
      showLoading = getArguments().getBoolean("showLoading");

      // showLoading is assigned just above, so the first onPageStarted already sees the right
      // value.
      webView.loadUrl(mUrl);
    }
    // getCodeFromJS and the callbacks below call through this presenter.
    mLoginPresenter = new LoginPresenterImpl(this);
  }

  private void newWin(WebSettings settings) {
    //不支持多窗口
    settings.setSupportMultipleWindows(false);

    //设置默认允许JS打开Window
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
  }

  private void saveData(WebSettings settings) {
    //启用数据库
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
  }

  //Js 扩展API
  final class WebViewJavaScriptFunction {
    /**
     * Passes the code the page obtained to the presenter's access-token request; the LoginView
     * callbacks below receive the outcome. Bridge methods are invoked on a WebView background
     * thread, not the main thread.
     */
    @JavascriptInterface public void getCodeFromJS(String code) {
      mLoginPresenter.getAccesstoken(code);
    }

    @JavascriptInterface public void getCodeFromJSError() {
      MToast.shortToast("登录失败：code err");
    }

    @JavascriptInterface public void goDetailFromJS(String id) {
      int gameId = 0;
      // id must be a decimal integer string; otherwise Integer.valueOf throws
      // NumberFormatException and no detail page is added.
      gameId = Integer.valueOf(id);
      addFragment(DetailFragment.newInstance(gameId));
    }

    /**
     * Html调用Android中的方法自动toast
     *
     * @param info 要显示的信息
     */
    @JavascriptInterface public void toastInfoFromJs(String info) {
      Log.i(TAG, "showInfoFromJs");
      // Null and empty strings both fall back to a fixed placeholder toast.
      if (TextUtils.isEmpty(info)) {
        MToast.shortToast("空信息");
      } else {
        MToast.shortToast(info);
      }
    }
  }

  /**
   * On a login error the fragment pops itself off the back stack and opens AliRecoverFragment in
   * its place.
   */
  @Override public void showError(String error) {
    MToast.longToast(error);
    getActivity().getSupportFragmentManager().popBackStack();
    addFragment(new AliRecoverFragment());
  }

  @Override public void onSessionSuccess(String session) {
    PreferencesUtility.getInstance(getContext()).registerLogin(session);
  }

  @Override public void onAccesstokenSuccess(Access_token access_token) {
    // One token starts two requests: fetching the user profile and linking the token's openid to
    // the session currently stored in preferences.
    mLoginPresenter.getUserInfo(access_token);
    String sessionId = PreferencesUtility.getInstance(getContext()).getSession();
    mLoginPresenter.updateOpenid(sessionId, access_token.getOpenid());
  }

  @Override public void onUserInfoSuccess(User user) {
    PreferencesUtility.getInstance(getHoldingActivity()).setLoginUser(user);
  }

  @Override public void onAli2WxSuccess(String data) {
    MToast.shortToast("迁移成功");
    // Success pops this fragment, returning to whatever is below it on the back stack.
    getActivity().getSupportFragmentManager().popBackStack();
  }

  @Override public void onResume() {
    super.onResume();
    // webView is null after onDestroy, so this guard keeps a later resume from touching a
    // destroyed view.
    if (webView != null) {
      webView.onResume();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (webView != null) {
      // Teardown first detaches the WebView from its layout, then blanks and stops it. It then
      // drops both clients so no callback reaches rlLoading. destroy comes last, and the field is
      // nulled so onResume skips it.
      webView.clearHistory();

      ((ViewGroup) webView.getParent()).removeView(webView);
      webView.loadUrl("about:blank");
      webView.stopLoading();
      webView.setWebChromeClient(null);
      webView.setWebViewClient(null);
      webView.destroy();
      webView = null;
    }
  }
}
