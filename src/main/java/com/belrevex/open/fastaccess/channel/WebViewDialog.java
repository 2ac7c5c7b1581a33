/*
 * Shows a dialog with a back link, a bold title and a WebView that loads the string passed to
 * setMessage as a URL. The Builder collects the title and the URL. create() builds the layout,
 * starts loading, shows the dialog and then calls refresh(), which sizes the window from the
 * current orientation. The dialog ignores the back key and outside touches, so in this code the
 * back link's dismiss is the only way to close it. The context must be an Activity, since both
 * create() and refresh() cast it.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewDialog extends Dialog {

    public WebViewDialog(Context context) {
        // Defaults to the no-title theme, the same theme create() passes explicitly.
        this(context, android.R.style.Theme_NoTitleBar);
    }

    public WebViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder{

        private Context context;
        /**
         * Passed to loadUrl, so it must hold a URL, not HTML text.
         */
        private String content;
        private String title;
        /**
         * Set by create() and used by refresh() and the back link; it is null until create() runs.
         */
        WebViewDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 刷新界面
         */
        public void refresh() {
            // Has no effect until create() has assigned dialog.
            if(null != dialog) {
                DisplayMetrics metric = new DisplayMetrics();
                ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
                int metricWidth = metric.widthPixels;
                int metricHeight = metric.heightPixels;

                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();

                // Portrait is 300 by 360 dp and landscape is 400 by 260 dp; at density 2 these are
                // 600 by 720 px and 800 by 520 px.
                if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.width = dpToPx(300);
                    params.height = dpToPx(360);
                }else {
                    params.width = dpToPx(400);
                    params.height = dpToPx(260);
                }

                // Writing the attributes back applies the size; the transparent background leaves
                // only the layout's rounded drawable visible.
                window.setAttributes(params);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        public WebViewDialog create() {
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
            float density = metric.density;
            // 10 dp converted by hand and truncated: density 2.75 gives 27 px.
            int layoutPadding = (int)(density * 10);

            // 创建 dialog
            dialog = new WebViewDialog(context, android.R.style.Theme_NoTitleBar);

            // 父布局
            LinearLayout parentLayout = new LinearLayout(context);
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            parentLayout.setBackgroundColor(Color.WHITE);
            parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Overrides the white colour set above with a rounded white rectangle whose radius is
            // 8 × density px.
            parentLayout.setBackground(createRectangleDrawable(Color.parseColor("#ffffff"),Color.parseColor("#BCCED7"), 0, (int) (8 * density)));

            // 创建标题栏
            LinearLayout titleLayout = new LinearLayout(context);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams titleItemParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView btnTv = new TextView(context);
            btnTv.setText("返回");
            // The size is in pixels from getPXValue, which returns a float here and is not
            // truncated: 48 at density 3, 32 at density 2, and 44 at density 2.75.
            btnTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPXValue(48, density));
            btnTv.setTextColor(Color.BLUE);
            // This height of 80 and the margins below are raw pixels, not scaled by density.
            btnTv.setHeight(80);
            btnTv.setGravity(Gravity.CENTER);

            titleItemParams.setMargins(20, 10, 0, 20);
            btnTv.setLayoutParams(titleItemParams);
            // Dismissing is the only action; nothing is reported to the caller when the user goes
            // back.
            btnTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 返回则执行 dismiss
                    dialog.dismiss();
                }
            });

            // 标题文字
            TextView mTitleTv = new TextView(context);
            mTitleTv.setText(title);
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPXValue(48, density));
            mTitleTv.setTextColor(Color.BLACK);
            // The height of 100 is raw pixels, taller than the 80 px back link.
            mTitleTv.setHeight(100);
            mTitleTv.setGravity(Gravity.CENTER);
            mTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // titleItemParams is shared with the back text view, so these margins also apply to it;
            // at density 3 the left margin is 60 px for both views.
            titleItemParams.setMargins((int) (20*density), 10, 0, 20);
            mTitleTv.setLayoutParams(titleItemParams);

            titleLayout.addView(btnTv);
            titleLayout.addView(mTitleTv);

            parentLayout.addView(titleLayout);

            // webview
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 makes the WebView take the height left below the title row.
            lp.weight = 1;
            // 添加webview
            WebView webView = new WebView(context);
            webView.setLayoutParams(lp);

            webView.loadUrl(content);

            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true); // 开启dom缓存，关闭的话H5自身的一些操作是无效的
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // 允许加载http与https混合内容
            // Text zoom is a percentage; converting 70 / density dp back to px multiplies by
            // density again, so the value stays near 70: density 3 gives 23 dp and 69, density 2
            // gives 70, and density 2.75 gives 25 dp and 68.
            settings.setTextZoom(dpToPx((int)(70/density)));
            settings.setLoadWithOverviewMode(false);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same WebView and true is returned, so
                    // navigation stays inside the dialog.
                    view.loadUrl(url);
                    return true;
                }
            });

            parentLayout.addView(webView);

            dialog.setContentView(parentLayout);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // refresh() below sizes the window after the dialog is shown.
            dialog.show();

            // 根据方向，设置宽高
            refresh();

            return dialog;
        }

        /**
         * Same as the helper in AgreementDialog.Builder: any exception while styling yields an
         * unstyled GradientDrawable.
         */
        public static GradientDrawable createRectangleDrawable(int color, int strokeColor, int strokeWidth, float radius) {

            GradientDrawable radiusBg;
            try {
                radiusBg = new GradientDrawable();
                radiusBg.setShape(GradientDrawable.RECTANGLE);
                radiusBg.setColor(color);
                radiusBg.setStroke(strokeWidth, strokeColor);
                radiusBg.setCornerRadius(radius);
            } catch (Exception e) {
                radiusBg = new GradientDrawable();
            }

            return radiusBg;
        }

        /**
         * Truncates the result: 300 dp at density 2.625 gives 787 px.
         */
        private int dpToPx(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

    }

    /**
     * Float form of size × density / 3, used here for text sizes: 48 at density 2.625 gives 42.0.
     */
    private static float getPXValue(int size, float density) {
        // 以 density=3 为基准，按 density 比例缩放 size
        return size + ((density - 3) / 3) * size;
    }

}
