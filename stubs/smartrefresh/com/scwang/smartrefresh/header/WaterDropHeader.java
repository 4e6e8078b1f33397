package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Stand-in for SmartRefreshHeader's WaterDropHeader (not served here). A plain placeholder: one
 * solid blue drop (a circle) in the middle of the header space.
 */
public class WaterDropHeader extends View implements RefreshHeader {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterDropHeader(Context context) {
        super(context);
        mPaint.setColor(Color.rgb(0x42, 0xB4, 0xE6));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
