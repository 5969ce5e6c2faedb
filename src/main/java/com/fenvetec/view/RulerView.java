/*
 * Draws a millimetre ruler along the top and left edges of a surface, with one draggable line per
 * axis whose position is shown in centimetres inside a filled circle. Sizes come from display
 * metrics, so every bound is measured against the screen rather than the view's own size. Each
 * redraw locks the surface canvas, paints both tick rows, records the last tick on each axis in
 * maxX and maxY, then draws the lines and labels. Touch handling moves offsetX and offsetY within
 * those limits, recomputes valueX and valueY as tick counts and redraws at once.
 */
package com.fenvetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class RulerView extends SurfaceView implements SurfaceHolder.Callback {

    public SurfaceHolder holder;
    public int viewWidth;
    public int viewHeight;
    /**
     * x of the vertical draggable line and y of the horizontal one; both start at startX, the
     * position of tick zero.
     */
    public float offsetX;
    public float offsetY;
    public float lastTouchX;
    public float lastTouchY;
    public boolean draggingX = false;
    public boolean draggingY = false;
    public float tickScale;
    public Paint tickPaint;
    public Paint linePaint;
    public Paint textPaint;
    public float tickSpacingX;
    public float tickSpacingY;
    public float tickLength;
    public float textSize;
    public float circleRadius;
    public float startX;
    public int valueX;
    public int valueY;
    /**
     * Position of the last tick drawn on each axis, used as the drag limit; zero until the first
     * frame has been drawn.
     */
    public float maxX;
    public float maxY;
    public float downDistanceX;
    public float downDistanceY;
    public Context context;

    public RulerView(Context context) {
        super(context);
        this.context = context;
        initialize(context);
    }



    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize(context);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize(context);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first frame is drawn off the main thread once the surface exists; later frames are
        // drawn from the touch handlers.
        new Thread() {
            @Override
            public void run() {
                drawAsync(RulerView.this);
            }
        }.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // One press can start either drag, both or neither, depending on how close it
                // lands to each line.
                startHorizontalDrag(ev.getX(), ev.getY());
                startVerticalDrag(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                moveHorizontal(ev.getX(), ev.getY());
                moveVertical(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endHorizontalDrag(ev.getX(), ev.getY());
                endVerticalDrag(ev.getX(), ev.getY());
                break;
        }
        return true;
    }

    public final void initialize (Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        this.circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics); //圆圈的半径
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
        // One tick per millimetre on both axes, so valueX and valueY count millimetres.
        this.tickSpacingX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, displayMetrics); //每个刻度的间距
        this.tickSpacingY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, displayMetrics); //每个刻度的间距
        this.tickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics); //刻度线的长度
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics); //刻度下的数字大小
        // Half the text size is the margin before tick zero and, doubled, the grab distance for a
        // line.
        this.startX = textSize / 2;
        this.viewWidth = displayMetrics.widthPixels;
        this.viewHeight = displayMetrics.heightPixels;
        holder = getHolder();
        holder.addCallback(this);

        tickPaint = new Paint();
        tickPaint.setColor(this.context.getResources().getColor(R.color.color_ruler));
        // 更改线的颜色
        linePaint = new Paint();
        linePaint.setColor(this.context.getResources().getColor(R.color.color_ruler));
        // 更改线的宽度
        linePaint.setStrokeWidth(2);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(this.context.getResources().getColor(R.color.color_ruler));
        offsetX = this.startX;
        offsetY = this.startX;
        valueX = 0;
        valueY = 0;
    }

    public static void drawAsync(RulerView ruler) {
        ruler.drawFrame();
    }

    public final void drawFrame() {
        Canvas canvas = null;
        try {
            // The finally block unlocks only a canvas that was actually obtained here.
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.WHITE);

            float x = startX; // 设置起点
            int n = 0;
            while (this.viewWidth - startX - x > 0) {
                tickScale = 0.5f;
                // Every tenth tick (n divisible by 5 and even) is full length with a centimetre
                // label, other fifth ticks are three quarters long and the rest half; n 10 gives
                // full length labelled 1, n 15 gives 0.75, n 7 gives 0.5.
                if (n % 5 == 0) {
                    if ((n & 1) == 0){ // 大刻度
                        tickScale = 1;
                        // Integer division runs before the float conversion, so n 10 through 19
                        // all give 1.
                        float tmpCM = n / 10;

                        String data = String.valueOf((int) tmpCM);
                        Rect rect =new Rect();

                        float textWidth = textPaint.measureText(data);
                        if(data.equals("0")) {
                            textPaint.getTextBounds(data,0,data.length(),rect);
                            // The zero label is shifted right of its tick and raised, instead of
                            // being centred under it.
                            canvas.drawText(data, x + 15, tickLength + textSize / 2 + rect.height() - 80, textPaint);
                        } else {
                            textPaint.getTextBounds(data,0,data.length(),rect);
                            canvas.drawText(data, x - textWidth / 2, tickLength + textSize / 2 + rect.height(), textPaint);
                        }
                    } else { // 中刻度
                        tickScale = 0.75f;
                    }
                }
                RectF rectF = new RectF();
                rectF.left = x - 1;
                rectF.top = 0;
                rectF.right = x + 1;
                rectF.bottom = tickScale * tickLength + 0;
                // Ticks 0 to 4 are not drawn but still advance x, so labels and values keep
                // counting from startX.
                if(n >= 0+5) { // 前面不要刻度线了，直接靠墙
                    canvas.drawRect(rectF, tickPaint);
                }
                x += tickSpacingX; // 坐标偏移
                n ++;
            }

            // Undoes the last increment, leaving the position of the last tick placed.
            maxX = x - tickSpacingX; // 记录X轴刻度的最大值

            float y = startX; // 设置起点
            int m = 0;
            // This row stops 160 pixels short of the horizontal row's rule, leaving room for the
            // bottom label circle.
            while (this.viewHeight - startX - y - 160 > 0) {
                tickScale = 0.5f;
                if (m % 5 == 0) {
                    if ((m & 1) == 0){ // 大刻度
                        tickScale = 1;
                        float tmpCM = m / 10;
                        String data = String.valueOf((int) tmpCM);
                        Rect rect =new Rect();

                        // Only the horizontal axis labels zero.
                        if(!data.equals("0")) {
                            float textWidth = textPaint.measureText(data);
                            textPaint.getTextBounds(data,0,data.length(),rect);
                            canvas.drawText(data, tickLength + textSize / 2, textWidth / 2 + y, textPaint);
                        }
                    } else { // 中刻度
                        tickScale = 0.75f;
                    }
                }
                RectF rectF = new RectF();
                rectF.left = 0;
                rectF.top = y + 1;
                rectF.right = tickScale * tickLength + 0;
                rectF.bottom = y - 1;
                if(m >= 0+5) { // 前面不要刻度线了，直接靠墙
                    canvas.drawRect(rectF, tickPaint);
                }
                y += tickSpacingY; // 坐标偏移
                m ++;
            }

            maxY = y - tickSpacingY; // 记录Y轴刻度的最大值
            // Drawn last so the lines and circles lie over the ticks.
            drawValueLabels(canvas);
        } catch(Exception e) {

        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public final void startHorizontalDrag(float x, float y) {
        downDistanceX = Math.abs(x - offsetX);
        // The press counts only within twice startX (one text size) of the vertical line's x;
        // otherwise draggingX stays false.
        if (downDistanceX <= startX * 2) {
            lastTouchX = x;
            draggingX = true;
        }
    }

    public final void startVerticalDrag(float x, float y) {
        downDistanceY = Math.abs(y - offsetY);
        if (downDistanceY <= startX * 2) {
            lastTouchY = y;
            draggingY = true;
        }
    }

    public final void moveHorizontal(float x, float y) {
        // 滑块拖动处理
        if(draggingX) {
            // Moves by the finger's change since the last event, then clamps to the span from tick
            // zero to the last tick; valueX becomes the nearest tick count, so with ticks 10
            // pixels apart and offsetX 37 pixels past startX it is 4.
            offsetX += x - lastTouchX;
            if (offsetX < this.startX) {
                offsetX = this.startX;
            } else if (offsetX > maxX) {
                offsetX = maxX;
            }

            // 滑块移动时，更新对应的刻度数值
            valueX = Math.round((offsetX - this.startX) / tickSpacingX);

            lastTouchX = x;
            drawFrame();
        }
    }

    public final void moveVertical(float x, float y) {
        // 滑块拖动处理
        if(draggingY) {
            // Same steps as the horizontal drag, using y, offsetY and maxY.
            offsetY += y - lastTouchY;
            if (offsetY < this.startX) {
                offsetY = this.startX;
            } else if (offsetY > maxY) {
                offsetY = maxY;
            }

            // 滑块移动时，更新对应的刻度数值
            valueY = Math.round((offsetY - this.startX) / tickSpacingY);
            lastTouchY = y;
            drawFrame();
        }
    }

    public final void endHorizontalDrag(float x, float y) {
        // Each release or cancel redraws once here and once in endVerticalDrag, whether or not a
        // drag was active.
        draggingX = false;
        lastTouchX = -1;
        drawFrame();
    }

    public final void endVerticalDrag(float x, float y) {
        draggingY = false;
        lastTouchY = -1;
        drawFrame();
    }

    public final void drawValueLabels(Canvas canvas){

        // valueX counts millimetres, so 37 splits into 3 and 7 and prints 3.7cm.
        String XCmStr = String.valueOf(valueX/10);
        String XLastStr = String.valueOf(valueX%10);
        String YCmStr = String.valueOf(valueY/10);
        String YLastStr = String.valueOf(valueY%10);
        String XValueLabel = XCmStr+'.'+XLastStr+"cm";
        String YValueLabel = YCmStr+'.'+YLastStr+"cm";

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.context.getResources().getColor(R.color.color_ruler));
        // Each line runs from its edge to the near side of its label circle.
        canvas.drawLine(offsetX,0,offsetX,viewHeight - 2f*circleRadius - 200,linePaint);
        canvas.drawLine(0,offsetY,viewWidth - 2f*circleRadius - 30,offsetY,linePaint);

        Paint Cpa = new Paint();
        Cpa.setColor(this.context.getResources().getColor(R.color.color_ruler));
        Cpa.setAntiAlias(true);
        Cpa.setStyle(Paint.Style.FILL);
        Paint Tpa = new Paint();
        Tpa.setAntiAlias(true);
        Tpa.setColor(Color.WHITE);
        Tpa.setTextSize(textSize);
        float addLabelX = Tpa.measureText(XValueLabel);
        Rect rectLabel = new Rect();
        Tpa.getTextBounds(XValueLabel, 0, XValueLabel.length(), rectLabel);
        // The x-value circle follows offsetX along a row 200 pixels above the screen bottom; the
        // y-value circle follows offsetY in a column 30 pixels from the right edge.
        canvas.drawCircle(offsetX, viewHeight - circleRadius - 200, circleRadius, Cpa);
        // Centred by measured width, with the baseline half the text height below the circle
        // centre so the digits sit about mid-circle.
        canvas.drawText(XValueLabel, offsetX - addLabelX / 2, (viewHeight - circleRadius - 200 + rectLabel.height() / 2), Tpa);

        canvas.drawCircle((viewWidth - circleRadius - 30), offsetY, circleRadius, Cpa);
        // The vertical label is centred by its own width; both labels have the same digit height.
        canvas.drawText(YValueLabel, viewWidth - circleRadius - 30 -  Tpa.measureText(YValueLabel) / 2, (offsetY + rectLabel.height() / 2), Tpa);
    }

}
