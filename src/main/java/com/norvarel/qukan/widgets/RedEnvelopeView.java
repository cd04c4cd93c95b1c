package com.norvarel.qukan.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.qkbase.redenvelope.RedEnvelopeDialogImp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.model.RedOrCoinModel;

/**
 * Shaking red envelope floating at the bottom right of the screen. A tap removes it and opens the
 * envelope's dialog.
 */
public class RedEnvelopeView extends View implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF body = new RectF();
    private RedOrCoinModel model;
    private ObjectAnimator shake;

    public RedEnvelopeView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (48 * density), (int) (60 * density),
                Gravity.BOTTOM | Gravity.END);
        params.rightMargin = (int) (16 * density);
        params.bottomMargin = (int) (120 * density);
        setLayoutParams(params);
        setOnClickListener(this);
    }

    /**
     * A short wobble that repeats every second.
     */
    public static ObjectAnimator createShakeAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, -12f, 12f, -12f, 12f, 0f, 0f, 0f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    public void setRedData(RedOrCoinModel model) {
        this.model = model;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shake = createShakeAnimator(this);
        shake.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shake != null) {
            shake.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Context context = getContext();
        if (model != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            RedEnvelopeDialogImp dialog = new RedEnvelopeDialogImp(context, false);
            dialog.setData(model.getId(), model.getDesc(), null, null);
            DialogManager.addDialog(context, dialog);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        body.set(0, 0, w, h);
        paint.setColor(0xFFE8453C);
        canvas.drawRoundRect(body, w / 8, w / 8, paint);
        paint.setColor(0xFFC9302C);
        body.set(-w * 0.1f, -h * 0.3f, w * 1.1f, h * 0.45f);
        canvas.drawArc(body, 0, 180, true, paint);
        paint.setColor(0xFFFFD54F);
        canvas.drawCircle(w / 2, h * 0.45f, w / 6, paint);
    }
}
