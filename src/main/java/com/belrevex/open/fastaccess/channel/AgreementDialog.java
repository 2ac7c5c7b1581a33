/*
 * Builds and shows an agreement dialog entirely in code: a bold one-line title, a scrollable
 * spannable message, and an agree button and a disagree button side by side. The Builder collects
 * the title, the message and the two click listeners. create() builds the view tree, shows the
 * dialog and then calls refresh(), which sets the window size from the current orientation.
 * refresh() can be called again on the same Builder, and it does nothing before create() has
 * stored the dialog. Both methods cast the context to Activity, so the Builder must be given an
 * Activity.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.MovementMethod;

/**
 * Plain Dialog subclass; every view and size comes from Builder.
 */
public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context) {
        super(context);
    }

    public AgreementDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        /**
         * Set by create() and read by refresh() and by both button handlers; it is null until
         * create() runs, and each create() call replaces it with a new dialog.
         */
        AgreementDialog dialog;
        private Context context;
        private SpannableStringBuilder content;
        private String title;
        /**
         * Called on agree with BUTTON_POSITIVE; the click handler calls it without a null check,
         * so setPositiveButton must be called before the button can be tapped.
         */
        private DialogInterface.OnClickListener confirmClickListener;
        /**
         * The same rule applies to the disagree button and setNegativeButton.
         */
        private DialogInterface.OnClickListener cancelClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(SpannableStringBuilder content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置同意按钮
         *
         * @param listener
         * @return
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.confirmClickListener = listener;
            return this;
        }

        /**
         * 设置不同意按钮
         *
         * @param listener
         * @return
         */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.cancelClickListener = listener;
            return this;
        }

        /**
         * 刷新界面
         */
        public void refresh() {
            // Has no effect until create() has assigned dialog.
            if (null != dialog) {
                DisplayMetrics metric = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
                // Width and height are only logged; the size chosen below depends on orientation
                // alone, not on the screen size.
                int metricWidth = metric.widthPixels;
                int metricHeight = metric.heightPixels;
                LogUtil.i("屏幕宽高：" + metricWidth + "，" + metricHeight);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();

                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait the dialog is 300 by 360 dp; at density 3 that is 900 by 1080
                    // px.
                    params.width = dpToPx(300);
                    params.height = dpToPx(360);
                } else {
                    // Landscape uses 360 by 260 dp, wider than tall; dpToPx truncates each result
                    // to whole pixels.
                    params.width = dpToPx(360);
                    params.height = dpToPx(260);
                }

                // Writing the attributes back applies the new size; the transparent window
                // background leaves only the layout's rounded white drawable visible.
                window.setAttributes(params);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        /**
         * Builds, shows and sizes the dialog in one call, so the caller gets a dialog that is
         * already visible.
         */
        public AgreementDialog create() {
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
            float density = metric.density;
            LogUtil.i("屏幕密度：" + density);

            dialog = new AgreementDialog(context, android.R.style.Theme_NoTitleBar);
            // 父布局
            LinearLayout parentLayout = new LinearLayout(context);
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.setBackgroundColor(Color.WHITE);
            parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Replaces the plain white colour set just above with a white rectangle that has a
            // zero-width stroke and a corner radius of 8 × density px, for example 24 px at
            // density 3.
            parentLayout.setBackground(createRectangleDrawable(Color.parseColor("#ffffff"), Color.parseColor("#BCCED7"), 0, (int) (8 * density)));
            parentLayout.setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24));

            // 添加标题
            TextView mTitleTv = new TextView(context);
            mTitleTv.setText(title);
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            mTitleTv.setMaxLines(1);
            mTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTitleTv.setTextColor(Color.BLACK);
            mTitleTv.setGravity(Gravity.CENTER);
            parentLayout.addView(mTitleTv);

            // 添加内容
            // scrollView
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With weight 1 the scroll view takes the height left after the title and the button
            // row, so long content scrolls instead of pushing the buttons out of the dialog.
            lp.weight = 1;
            lp.setMargins(0, dpToPx(10), 0, dpToPx(10));

            ScrollView scrollView = new ScrollView(context);
            scrollView.setScrollbarFadingEnabled(true); // 滚动条自动淡出
            scrollView.setLayoutParams(lp);
            // The content view gets a custom movement method whose two colour arguments are both
            // fully transparent (alpha 00).
            TextView mContentTv = new TextView(context);
            //设置触摸监听
            mContentTv.setMovementMethod(new MovementMethod(Color.parseColor("#00000000"), Color.parseColor("#00000000")));
            // SPANNABLE keeps the spans of the builder's text in the view's buffer.
            mContentTv.setText(content,TextView.BufferType.SPANNABLE);
            // Line height is the font height times 1.2, plus 1 extra pixel.
            mContentTv.setLineSpacing(1, 1.2f);
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mContentTv.setTextColor(Color.BLACK);
            scrollView.addView(mContentTv);

            parentLayout.addView(scrollView);

            LinearLayout btnLayout = new LinearLayout(context);
            btnLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnLayout.setLayoutParams(btnLayoutParams);

            // 添加同意按钮
            LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPXValue(120, density));
            // Button height comes from getPXValue, scaled from 120 px at density 3: 80 px at
            // density 2 and 160 px at density 4.
            Button mConfirmBtn = new Button(context);
            mConfirmBtn.setText("同意");
            mConfirmBtn.setTextColor(Color.WHITE);
            mConfirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Fill and stroke share one colour; the radius of 80 is in raw pixels and is not
            // scaled by density.
            mConfirmBtn.setBackground(createRectangleDrawable(Color.parseColor("#0e97db"), Color.parseColor("#0e97db"), 1, 80));
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is passed to the listener but not dismissed here, so the listener
                    // decides whether the dialog closes.
                    confirmClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            mConfirmBtn.setPadding(0, getPXValue(2, density), 0, 0);
            // Both buttons have weight 1 and the same width spec, so they split the row evenly.
            confirmBtnParams.weight = 1;
            // This right margin and the cancel button's left margin together leave a 24 dp gap
            // between the buttons.
            confirmBtnParams.setMargins(0, 0, dpToPx(12), 0);
            mConfirmBtn.setLayoutParams(confirmBtnParams);
            btnLayout.addView(mConfirmBtn);

            // 添加不同意按钮
            LinearLayout.LayoutParams cancelBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPXValue(120, density));
            Button mCancelBtn = new Button(context);
            mCancelBtn.setText("不同意");
            mCancelBtn.setTextColor(Color.BLACK);
            mCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mCancelBtn.setBackground(createRectangleDrawable(Color.parseColor("#dfe0e5"), Color.parseColor("#dfe0e5"), 1, 80));
            mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            mCancelBtn.setPadding(0, getPXValue(2, density), 0, 0);
            cancelBtnParams.weight = 1;
            cancelBtnParams.setMargins(dpToPx(12), 0, 0, 0);
            mCancelBtn.setLayoutParams(cancelBtnParams);
            btnLayout.addView(mCancelBtn);

            parentLayout.addView(btnLayout);

            // 隐藏系统栏，沉浸式显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // IMMERSIVE_STICKY exists from API 19, hence the KITKAT check; the flags are set
                // on the content layout, not on the window's decor view.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸式
                        ;
                parentLayout.setSystemUiVisibility(uiOptions);
            }

            dialog.setContentView(parentLayout);
            dialog.setCanceledOnTouchOutside(false);
            // With both cancel paths off, neither the back key nor a touch outside closes the
            // dialog; it closes only when a button listener dismisses it.
            dialog.setCancelable(false);
            // refresh() below runs after show(), so it resizes the window of the dialog that is
            // already on screen.
            dialog.show();

            // 根据方向，设置宽高
            refresh();

            return dialog;
        }

        /**
         * Any exception while styling falls back to an unstyled GradientDrawable, so a drawable is
         * always returned.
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
         * Equal to size × density / 3, truncated toward zero: 120 at density 2.625 gives 105, and
         * 2 at density 2 gives 1.33, which truncates to 1.
         */
        private int getPXValue(int size, float density) {
            // 以 density=3 为基准，按 density 比例缩放 size
            return (int) (size + ((density - 3) / 3) * size);
        }

        /**
         * Uses the context's display metrics and truncates: 300 dp at density 2.625 is 787.5,
         * which gives 787 px.
         */
        private int dpToPx(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

        // 获取字体大小
        private float getTextSize(int size, float density) {
            // Maps density to a factor by band: up to 2 gives 0.8, up to 3 gives 1, up to 4 gives
            // 1.2, and above 4 gives 1.5; for example, 14 at density 3.5 gives 16.8.
            float textSize = 0;
            if (density <= 2) {
                textSize = size * 0.8f;
            } else if (density <= 3) {
                textSize = size;
            } else if (density <= 4) {
                textSize = size * 1.2f;
            } else {
                textSize = size * 1.5f;
            }

            return textSize;
        }

    }

}
