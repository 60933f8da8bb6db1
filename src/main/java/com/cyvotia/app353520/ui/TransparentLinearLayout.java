/*
 * Linear layout whose background is drawn with an alpha read from its XML attributes, ranging from
 * 0 for transparent to 255 for opaque.
 */
package com.cyvotia.app353520.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app353520.Attrs;

public class TransparentLinearLayout extends LinearLayout {
    private int alpha = 255;

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, Attrs.attributeIds);
        // Index 0 is the first id in Attrs.attributeIds, and 255 is used when that attribute is
        // absent.
        alpha = a.getInteger(0, 255);
        a.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        getBackground().setAlpha(alpha);

        super.dispatchDraw(canvas);
    }
}
