/*
 * Draws the text through a horizontal multi-colour gradient that slides sideways on a timer, or
 * removes that shader. The width comes from the first size change, and setTypee(1) builds the
 * gradient and matrix only once that width is known. onDraw then shifts the matrix and schedules
 * the next frame, until setTypee(2) clears the matrix.
 */
package com.fenvetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView {
    public Paint paint;
    public int gradientWidth;
    public LinearGradient gradient;
    public Matrix matrix;
    public int shimmerOffset;

    public GradientTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // Reports focus in every state, whatever the view's real focus is.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // matrix is non-null only after setTypee(1) ran with a known width, so this check both
        // keeps the animation going and stops it.
        if (matrix != null) {
            // Steps by a fifth of the width and wraps back one width once past twice the width;
            // with width 500 the offset runs 100, 200, ... 1000, then 1100 becomes 600.
            shimmerOffset += gradientWidth / 5;
            if (shimmerOffset > gradientWidth * 2) {
                shimmerOffset -= gradientWidth;
            }
            matrix.setTranslate(shimmerOffset, 0);
            gradient.setLocalMatrix(matrix);
            postInvalidateDelayed(100);
        }
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero measured width is kept; later resizes leave the gradient width
        // as it was.
        if (gradientWidth == 0) {
            gradientWidth = getMeasuredWidth();
        }
    }

    public void setTypee(int type) {
        if (type == 1) {  // colour gradient across the text
            if (gradientWidth > 0) {
                paint = getPaint();
                int [] colors= {0xffff8100,0xfffff901, 0xff46ff03,0xff06ffb8, 0xff00e8ff,0xff0296ff,0xff0214ff,
                        0xff8200ff,0xffbe01ff,0xffff0096,0xffff0000};
                gradient = new LinearGradient(0, 0, gradientWidth, 0, colors, null,
                        Shader.TileMode.MIRROR);
                paint.setShader(gradient);
                matrix = new Matrix();
            }
        } else if (type == 2) {
            paint = getPaint();
            Shader shader = new Shader();
            paint.setShader(shader);
            // Clearing matrix ends the redraw loop in onDraw.
            matrix = null;
        }
        invalidate();
    }
}
