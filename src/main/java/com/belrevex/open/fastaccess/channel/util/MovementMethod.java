/*
 * Extends LinkMovementMethod to handle presses on ClickableSpans itself. ACTION_DOWN finds the
 * span under the finger, remembers it and covers it with a background span of the pressed colour.
 * ACTION_UP or ACTION_CANCEL replaces that with the normal colour and, on UP only, clicks if the
 * finger is still on the same span. Other events, and touches that start off a link, go to
 * LinkMovementMethod.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that tints the touched link with the pressed colour while it is held, puts the
 * normal colour back on release, and clicks the link on ACTION_UP.
 */
public class MovementMethod extends LinkMovementMethod {

    private final int normalBgColor;
    private final int pressedBgColor;
    /**
     * The span pressed by the last ACTION_DOWN, cleared on UP or CANCEL.
     */
    private ClickableSpan pressedSpan;
    /**
     * The one background span this class has added; each tint removes it first, so at most one
     * tint is on the text.
     */
    private BackgroundColorSpan tintSpan;

    public MovementMethod(int normalBgColor, int pressedBgColor) {
        this.normalBgColor = normalBgColor;
        this.pressedBgColor = pressedBgColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan != null) {
                tint(buffer, pressedSpan, pressedBgColor);
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ClickableSpan span = pressedSpan;
            pressedSpan = null;
            if (span != null) {
                tint(buffer, span, normalBgColor);
                // The release point is looked up again, so sliding off the link before lifting
                // cancels the click.
                if (action == MotionEvent.ACTION_UP && findSpan(widget, buffer, event) == span) {
                    span.onClick(widget);
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void tint(Spannable buffer, ClickableSpan span, int color) {
        if (tintSpan != null) {
            buffer.removeSpan(tintSpan);
        }
        tintSpan = new BackgroundColorSpan(color);
        // The tint covers exactly the link's range, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
        // growing over text inserted at either edge.
        buffer.setSpan(tintSpan, buffer.getSpanStart(span), buffer.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Touch coordinates are moved into layout space by removing padding and adding scroll,
        // then turned into a line and a character offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // A zero-length range returns the spans covering that offset; when links overlap, the
        // first one returned wins.
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
