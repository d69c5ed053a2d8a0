/*
 * Draws a white disc behind a three-by-three grid of black rounded squares. One square at a time
 * rolls over a corner into the single empty cell, so the gap travels around the eight outer cells.
 * onSizeChanged builds the nine RectCoordinate squares, sizes the disc and the redraw region, and
 * creates a RotateRectAnimation. onDraw paints the disc and has the animation paint the squares.
 * Inside the animation a repeating ValueAnimator drives each roll: update callbacks rebuild the
 * moving square's path, and each repeat hands the motion to the next square.
 */
package com.gz.inital.widget.roataterect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.gz.inital.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 旋转矩形
 */
public class RotateRectView extends View {
    // 视图宽高
    private int WID;
    private int HEI;

    // 转动区域
    private Rect mRect;

    // 画圆的半径
    private double R;
    // 中间隔着的距离
    private double margin = ScreenUtil.dpToPx(2.0F);

    public RotateRectView(Context context) {
        super(context);
    }

    public RotateRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the default measuring; all drawing is centred in whatever size results.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * All size-dependent state is rebuilt here, in a fixed order: generateRects must run before
     * new RotateRectAnimation, because its constructor reads mRectCoordinates.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        WID = w;
        HEI = h;
        // a边长
        double a = ScreenUtil.dpToPx(7.0F);
        // 对角线长
        double b = Math.sqrt(2 * a * a);
        // The grid is centred on the view; w / 2 is integer division, so an odd width drops half a
        // pixel.
        generateRects(w / 2, h / 2, (float) a, (float) margin, (float) b);
        // 初始化动画. A running one is stopped here, and its replacement starts below.
        boolean running = animation != null && ((RotateRectAnimation) animation).mValueAnimator.isStarted();
        stopRotate();
        animation = new RotateRectAnimation();
        // 动画区域
        mRect = new Rect();
        // The region's half-width uses 1.5 diagonals rather than the grid's 1.5 sides, leaving
        // room for a square's corner swinging out while it rolls. Example: a 14, b ≈ 19.8, margin
        // 4, WID 200 gives left (int)66.3 = 66 and right 133.
        int left = (int) (WID/2 - 1.5*b - margin);
        int top = (int) (HEI/2 - 1.5*b - margin);
        int right = (int) (WID/2 + 1.5*b + margin);
        int bottom = (int) (HEI/2 + 1.5*b + margin);
        mRect.set(left,top,right,bottom);
        int Edge = mRect.width();
        // 半径
        R = Math.sqrt(Edge * Edge * 2)/2;
        initRectPaint();
        initCirclePaint();
        // A resize only resumes an animation that was already playing, and the new one restarts at
        // step 1 with square 0 moving; otherwise starting waits for startRotate.
        if (running) {
            animation.start();
        }
    }

    private List<RectCoordinate> mRectCoordinates;
    /**
     * 0 1 2
     * 3 4 5
     * 6 7 8
     */
    private void generateRects(float x,float y,float a,float margin, float b) {
        mRectCoordinates = new ArrayList<>();
        float left =  x - 1.5f*(a) - margin;
        float top = y - 1.5f*(a) - margin;
        // Index i maps to col i % 3 and row i / 3, and each cell is offset by one side plus one
        // margin per column and row. Example: i = 5 gives col 2, row 1, left edge left + 2(a +
        // margin), top edge top + a + margin.
        for (int i = 0; i < 9; i ++) {
            int col = i % 3;
            int row = (i - i%3)/3;
            float gap_w = col * margin;
            float gap_h = row * margin;
            // 矩形
            Coordinate a1 = new Coordinate(col*(a + margin) + left,row*a + top + gap_h);
            Coordinate b1 = new Coordinate((col+1)*a + left + gap_w,row*a + top + gap_h);
            Coordinate c1 = new Coordinate(col*(a + margin) + left,(row+1)*a + top + gap_h);
            Coordinate d1 = new Coordinate((col+1)*a + left + gap_w, (row+1)*a + top + gap_h);

            // Corners are passed as leftTop, rightTop, leftBottom, rightBottom, with the side as
            // smallR and the diagonal as bigR, matching what the rotate methods expect.
            RectCoordinate rectCoordinate = new RectCoordinate(a1,b1,c1,d1,a,b);
            mRectCoordinates.add(rectCoordinate);
        }

    }

    // 矩形画笔
    private Paint mRectPaint = new Paint();
    private void initRectPaint() {
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(Color.BLACK);
        mRectPaint.setStyle(Paint.Style.FILL);
        // Rounds each square's corners with a radius equal to the gap between squares.
        mRectPaint.setPathEffect(new CornerPathEffect((float) margin));
    }

    // 圆形画笔
    private Paint mCirclePaint = new Paint();
    private void initCirclePaint() {
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    private RectAnimation animation;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The disc is drawn first so the squares paint over it; animation stays null until
        // onSizeChanged has run.
        drawCircle(canvas);
        if (animation != null) {
            animation.draw(canvas);
        }
    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(WID/2,HEI/2, (float) R,mCirclePaint);
    }

    /**
     * Each 200 ms pass of the animator yields values 0 to 1, and each value rolls the current
     * square by value·π/2 plus a shift of value·margin. Only rotateRect's path is transformed;
     * every other square is drawn from its rest path.
     */
    public class RotateRectAnimation extends RectAnimation implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        // 当前 step
        // step 0 rotate 0
        // step 1 rotate 3
        // step 2 rotate 6
        // step 3 rotate 7
        // step 4 rotate 8
        // step 5 rotate 5
        // step 6 rotate 2
        // step 7 rotate 1
        // step 8 zero rotate 0
        private int step = 1;
        // 空点
        private int empty_position = 1;
        //动点
        private int rotate_position = 0;

        // 动画
        private ValueAnimator mValueAnimator;

        // 弧度
        private double degree;

        /**
         * Begins with square 0 moving, cell 1 empty and step 1, so the first repeat selects square
         * 3.
         */
        public RotateRectAnimation() {
            initAnimator();
            printLog("animationInit");
            rotateRect = mRectCoordinates.get(rotate_position);
        }

        /**
         * INFINITE with RESTART makes onAnimationRepeat fire after every pass, which is where the
         * moving square changes; AccelerateInterpolator makes each roll start slowly and end fast.
         */
        public void initAnimator() {
            mValueAnimator = new ValueAnimator();
            mValueAnimator.setFloatValues(0f, 1f);
            mValueAnimator.setDuration(200L);
            mValueAnimator.addUpdateListener(this);
            mValueAnimator.addListener(this);
            mValueAnimator.setInterpolator(new AccelerateInterpolator());
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        }

        @Override
        public void draw(Canvas canvas) {
            drawRotateRect(canvas);

            drawTheRestRects(canvas);
        }

        // 旋转的矩形
        private RectCoordinate rotateRect;
        public void drawRotateRect(Canvas canvas) {
            canvas.drawPath(rotateRect.getPath(),mRectPaint);
        }

        // 静止的矩形(除过空点)
        public void drawTheRestRects(Canvas canvas) {
            // Skips the moving square, which drawRotateRect paints from its transformed path. It
            // also skips the empty index, which after a repeat is the cell the last square left,
            // so that square's reset path stays hidden there.
            for (int i = 0;i < mRectCoordinates.size(); i++){
                if(i == empty_position || i == rotate_position) {
                    continue;
                }
                canvas.drawPath(mRectCoordinates.get(i).getPath(),mRectPaint);
            }
        }

        @Override
        public void start() {
            if(mValueAnimator != null) {
                mValueAnimator.start();
            }
        }

        @Override
        public void stop() {
            if(mValueAnimator != null) {
                // Cancelling leaves step, the two positions and the moving square's current path
                // as they are.
                mValueAnimator.cancel();
            }
        }

        // 最大弧度 rotate 90
        private double maxDegree = Math.PI/2;
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Pairs each moving square with the cell it rolls into: 0→1, 3→0, 6→3, 7→6, 8→7, 5→8,
            // 2→5, 1→2. Cell 4 never appears, so it is always drawn still.
            switch (step%8) {
                case 0:
                    rotate_position = 0;
                    empty_position = 1;
                    break;
                case 1:
                    rotate_position = 3;
                    empty_position = 0;
                    break;
                case 2:
                    rotate_position = 6;
                    empty_position = 3;
                    break;
                case 3:
                    rotate_position = 7;
                    empty_position = 6;
                    break;
                case 4:
                    rotate_position = 8;
                    empty_position = 7;
                    break;
                case 5:
                    rotate_position = 5;
                    empty_position = 8;
                    break;
                case 6:
                    rotate_position = 2;
                    empty_position = 5;
                    break;
                case 7:
                    rotate_position = 1;
                    empty_position = 2;
                    break;
            }
            // Returns the finished square's path to its rest cell before switching. That cell is
            // now the empty index and stays hidden, while the cell it rolled into, no longer
            // empty, shows its own square.
            rotateRect.resetPath();
            rotateRect = mRectCoordinates.get(rotate_position);
            step ++;
            // Keeps step within 1..8: after 8 it becomes 9 and wraps to 1.
            if(step > 8) {
                step = step % 8;
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentValue = (Float) animation.getAnimatedValue();
            // Turning π/2 about a corner moves the square one side along, and the extra shift of
            // up to one margin covers the gap, landing it in the next cell a + margin away.
            // Example: at value 0.5 it has turned π/4 and shifted margin/2.
            degree = currentValue * maxDegree;
            double translation = currentValue * margin;// 翻转距离
            // Direction follows the cell's place in the ring: cells 0 and 1 roll right, the right
            // column 2 and 5 rolls down, the left column 3 and 6 rolls up, and the bottom cells 7
            // and 8 roll left; the shift's sign matches the direction.
            switch (rotate_position) {
                case 0:
                case 1:
                    rotateRect.rotateHorizontalForward(degree,translation,0);
                    break;
                case 2:
                case 5:
                    rotateRect.rotateVerticalDown(degree,0,translation);
                    break;
                case 3:
                case 6:
                    rotateRect.rotateVerticalUp(degree,0,-translation);
                    break;
                case 7:
                case 8:
                    rotateRect.rotateHorizontalBack(degree,-translation,0);
                    break;
            }
            // 部分重画
            invalidate(mRect);
        }
    }

    /**
     * Defers starting to the next global layout pass and removes the listener first, so it fires
     * only once. Before Jelly Bean only removeGlobalOnLayoutListener exists. It calls
     * animation.start() directly, so onSizeChanged must have created the animation by then.
     */
    public void startRotate() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                animation.start();
            }
        });
    }

    /**
     * Does nothing until onSizeChanged has created an animation; onSizeChanged also calls it to
     * halt the old animation before replacing it.
     */
    public void stopRotate() {
        if (animation != null) {
            animation.stop();
        }
    }

    private static final String ROTATE_TAG = "RotateRectView";
    /**
     * Verbose log under the view's tag; the animation constructor calls it.
     */
    private void printLog(String log) {
        Log.v(ROTATE_TAG,log);
    }


}
