/*
 * Draws a horizontally scrollable temperature line chart, one column per x label. setInfo supplies
 * the labels, the readings as strings, the display size and the unit (0 Celsius, 1 Fahrenheit),
 * and derives the vertical step from them. It must run before the first draw, because onDraw reads
 * XLabel.size() outside any try. onDraw rebuilds its paints, draws three reference lines, a dashed
 * vertical and a label for each column, then the connecting segments, the dots or a bitmap, and
 * the value texts. YCoord converts a reading into a pixel height. Dragging moves the view's scroll
 * offset, and onMeasure widens the view to one column per label once there are seven or more.
 */
package com.vellenia.thermometer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.vellenia.thermometer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于绘制一个统计折线图
 */

@SuppressWarnings({"unchecked", "unused"})
public class ChartView extends View {

	private static final String TAG = ChartView.class.getName();
	private static final int OFFSETX = 30;
	public static final int RECT_SIZE = 55;
	// Celsius labels step by 0.5 from 30 to 42, 25 entries in all. Index i sits YScale*i pixels
	// above YPoint.
	public static String[] YLabel = { "30", "30.5", "31", "31.5", "32",
			"32.5", "33", "33.5", "34", "34.5", "35", "35.5", "36", "36.5",
			"37", "37.5", "38", "38.5", "39", "39.5", "40", "40.5", "41",
			"41.5", "42" };
	// Fahrenheit labels step by 1 from 86 to 108, 23 entries in all.
	public static String[] YLabel_F = {"86","87","88","89","90","91","92","93","94","95","96","97","98",
		"99","100","101","102","103","104","105","106","107","108"};

	// Column labels and readings, matched by index. A reading of "0.0" means that column has no
	// value.
	public ArrayList<String> XLabel, Data;

	// YPoint is the pixel y of the lowest label. Column i has x = XPoint + XScale*i.
	public int XPoint = 100, YPoint = 540;// 设置初始位置
	public int XScale = 140;
	public int YScale = 60;
	public int XLength = 700;
	public int YLength = 570;
	public String Title;

	private Paint xPaint;// 轴坐标文字
	private Paint yPaint;// y轴
	private Paint yTxtPaint;
	private Paint dataPaint;// 画点
	private Paint dushuPaint;// 度数
	private Paint selectPaint;
	private Bitmap pills;
	// Cleared and refilled on every draw with one PointBean for each column drawn with data.
	private List<PointBean> allpoint = new ArrayList<PointBean>();
	private Scroller mScroller;
	private Paint yPaintLine = null;
	private String data = "";
	private String dushu = "";
	private float mCuntX;
	private float mCuntY;
	private int screenWidth;
	private int screenHeight;
	private int titleSize = 26;
	private int datatitleSize = 35;
    private int unit = 0;//0=c,1=F;
    private float mRowX;
    private float mRowY;
    private int radius;//圆点半径
    private int lineWidth;//数据线宽度

	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.chartview);
		// Offsets truncate to pixels and sizes round.
		XPoint = ta.getDimensionPixelOffset(R.styleable.chartview_xPoint, 100);
		YPoint = ta.getDimensionPixelOffset(R.styleable.chartview_yPoint, 540);
		XLength = ta.getDimensionPixelOffset(R.styleable.chartview_xLength, 700);
		YLength = ta.getDimensionPixelOffset(R.styleable.chartview_yLength, 570);
		radius = ta.getDimensionPixelOffset(R.styleable.chartview_radius, 10);
		lineWidth = ta.getDimensionPixelOffset(R.styleable.chartview_linewidth, 4);
		titleSize = ta.getDimensionPixelSize(R.styleable.chartview_titleSize, 26);
		datatitleSize = ta.getDimensionPixelSize(R.styleable.chartview_dateTitleSize, 35);
		XScale = ta.getDimensionPixelSize(R.styleable.chartview_XScale, 140);
		// Decoded once here, then reused on every draw for columns without a reading.
		pills = BitmapFactory.decodeResource(getResources(), R.drawable.pills);
		ta.recycle();
	}

	public void setInfo(ArrayList<String> XLabels, ArrayList<String> AllData,
			Display display, int unit) {
		this.XLabel = XLabels;
        this.unit = unit;
		this.Data = AllData;
		// screenWidth is only used by setUpdate to decide whether to scroll.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Integer division over the label count plus one. For example, YLength 570 gives 570/26 =
		// 21 px per half degree in Celsius, or 570/24 = 23 px per degree in Fahrenheit. Any other
		// unit keeps the previous YScale (60 initially).
		if (unit==0){
            YScale = YLength / (YLabel.length + 1);
        }else if(unit==1){
            YScale = YLength / (YLabel_F.length+1);
        }
		this.invalidate();
	}

    /**
     * 设置xylength值
     */
    public void setXYLength(int xLenght, int yLenght) {
        // Neither recomputes YScale nor redraws. The new YLength only matters at the next setInfo.
        XLength = xLenght;
        YLength = yLenght;
    }

    /*
     * 重新加载
     */
	public void setUpdate(ArrayList<String> xLabels, ArrayList<String> Alldate) {
		this.XLabel = xLabels;
		this.Data = Alldate;
		// Scrolls one column when there are more labels than columns fitting the screen. For
		// example, width 1080 with XScale 140 gives 7 columns, so an 8th label scrolls 140 px.
		// Before setInfo, screenWidth is 0, so any non-empty list scrolls.
		if (XLabel != null && XLabel.size() > screenWidth / XScale) {
			scrollBy(XScale, 0);
		}
		this.invalidate();
	}

	@SuppressLint("DrawAllocation")
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Paints are rebuilt every frame from titleSize, datatitleSize and lineWidth.
		xPaint = new Paint();
		xPaint.setStyle(Style.STROKE);
		xPaint.setAntiAlias(true);
		xPaint.setColor(Color.WHITE);
		xPaint.setAlpha(150);
		xPaint.setTextSize(titleSize);

        yPaintLine = new Paint();
        yPaintLine.setColor(Color.WHITE);
        yPaintLine.setAlpha(150);
        yPaintLine.setStyle(Style.STROKE);
        // A dash pattern of 5 px on and 5 px off, with a phase of 1.
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        yPaintLine.setAntiAlias(true);
        yPaintLine.setPathEffect(effects);

        yPaint = new Paint();
		yPaint.setStyle(Style.STROKE);
		yPaint.setAntiAlias(true);
		yPaint.setColor(Color.WHITE);

		yTxtPaint = new Paint();
		yTxtPaint.setStyle(Style.STROKE);
		yTxtPaint.setAntiAlias(true);
		yTxtPaint.setColor(Color.WHITE);
		yTxtPaint.setAlpha(150);
		yTxtPaint.setTextSize(titleSize);

		dataPaint = new Paint();
		dataPaint.setStyle(Style.STROKE);
		dataPaint.setAntiAlias(true);
		dataPaint.setColor(Color.WHITE);
		dataPaint.setTextSize(titleSize);
		dataPaint.setStrokeWidth(lineWidth);


        dushuPaint = new Paint();
		dushuPaint.setStyle(Style.FILL_AND_STROKE);
		dushuPaint.setAntiAlias(true);
		dushuPaint.setColor(Color.WHITE);
		dushuPaint.setTextSize(datatitleSize);

        try {
            if (unit==0){
                for (int i = 0; i < YLabel.length; i++) {
                    String str = YLabel[i];
                    // Only three Celsius values get a reference line and text, at indices 10, 15
                    // and 17. With YScale 21 and YPoint 540, the line for 35 lands at 540 - 210 =
                    // 330.
                    if ("35".equals(str) || "37.5".equals(str) || "38.5".equals(str)) {
                        yPaint.setAlpha(100);
                        // The line starts half a column left of XPoint and runs past the full view
                        // width, so it still covers columns revealed by scrolling.
                        canvas.drawLine((XPoint - XScale / 2),
                                ((YPoint - YScale * i)),
                                (XPoint + (getWidth() + XScale / 2)),
                                ((YPoint - YScale * i)), yPaint);
                        canvas.drawText(YLabel[i], (XPoint - XScale / 2 - 5),
                                ((YPoint - YScale * i)), yTxtPaint);
                    }
                }
            }else if(unit ==1){
                for (int i = 0; i < YLabel_F.length; i++) {
                    String str = YLabel_F[i];
                    // The Fahrenheit reference values sit at indices 9, 13 and 15.
                    if ("95".equals(str) || "99".equals(str) || "101".equals(str)) {
                        yPaint.setAlpha(100);
                        canvas.drawLine((XPoint - XScale / 2),
                                ((YPoint - YScale * i)),
                                (XPoint + (getWidth() + XScale / 2)),
                                ((YPoint - YScale * i)), yPaint);
                        canvas.drawText(YLabel_F[i], (XPoint - XScale / 2 - 5),
                                ((YPoint - YScale * i)), yTxtPaint);
                    }
                }
            }

        } catch (Exception e) {
        }

            // Cleared so that points from an earlier draw are not kept.
            allpoint.clear();
            for (int i = 0; i < XLabel.size(); i++) {
                try {
                    Path path = new Path();
                    path.moveTo((XPoint + XScale * i), YPoint);
                    // The dashed vertical runs from the baseline up to the fixed height
                    // YScale*1.5, measured from the top and not from YPoint.
                    path.lineTo((XPoint + XScale * i), (float) (YScale * 1.5));
                    canvas.drawPath(path, yPaintLine);
                    // The column label sits 1.5 steps below the baseline.
                    canvas.drawText(XLabel.get(i), (XPoint + XScale * i),
                            ((float) YPoint + (float)(YScale * 1.5)), xPaint);

                    PointBean bean = new PointBean();
                    // This point is offset 25 px right and one step below the baseline. It is
                    // stored only in the PointBean and is not used for drawing.
                    Point point = new Point(XPoint + XScale * i + 25, YPoint
                            + YScale);
                    bean.point = point;
                    bean.title = XLabel.get(i);
                    // When Data is null, columns still get their verticals and labels but no
                    // points, and allpoint stays empty. If Data is shorter than XLabel, get throws
                    // and the catch skips that column.
                    if (Data != null) {
                        // "0.0" marks a missing reading. The pills bitmap is drawn at the 37.0 °C
                        // (98.6 °F) height instead of a dot.
                        if (!"0.0".equals(Data.get(i))) {
                            dataPaint.setColor(Color.WHITE);
                            // A segment from the previous column is drawn only when that reading
                            // is present and parses. -999 is YCoord's value for a parse failure.
                            if (i > 0) {
                                if (!"0.0".equals(Data.get(i - 1))
                                        && YCoord(Data.get(i - 1)) != -999.0f) {
                                    if (YCoord(Data.get(i - 1)) != -999.0f) {
                                        canvas.drawLine((XPoint + (i - 1)
                                                        * XScale),
                                                YCoord(Data.get(i - 1)),
                                                (XPoint + XScale * i),
                                                YCoord(Data.get(i)),
                                                dataPaint);
                                    }
                                }
                            }
                            canvas.drawCircle((XPoint + XScale * i),
                                    (YCoord(Data.get(i))), radius, dataPaint);
                        } else {
                            // The bitmap's top-left corner is placed at the column x and at the
                            // height of the normal-temperature value.
                            canvas.drawBitmap(pills,
                                    (XPoint + XScale * i),
                                    YCoord(unit == 1 ? "98.6" : "37.0"), dataPaint);
                        }
                        bean.dushu = Data.get(i);
                        allpoint.add(bean);

                    }

                } catch (Exception e) {

                }
            }

		if (Data != null) {
			// Runs as a separate pass after all lines and dots, so the value text sits on top of
			// them. Each text is placed 20 px right of and 20 px above its point, and the loop
			// follows Data's size, not XLabel's.
			for (int i = 0; i < Data.size(); i++) {
                if (unit==0){
                    if (!"0.0".equals(Data.get(i))) {
                        canvas.drawText(Data.get(i)+"\u00b0C", XPoint
                                + XScale
                                * i + 20, YCoord(Data.get(i)) - 20, dushuPaint);
                    }
                }
                if (unit==1){
                    if (!"0.0".equals(Data.get(i))) {
                        canvas.drawText(Data.get(i)+"\u00b0F", XPoint
                                + XScale
                                * i + 20, YCoord(Data.get(i)) - 20, dushuPaint);
                    }
                }

			}
		}
	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// With seven or more labels, the width becomes the paddings plus labels × XScale (10
    	// labels × 140 = 1400 px with no padding), and the height is the spec's size.
    	if (XLabel != null && XLabel.size() >= 7) {
    		setMeasuredDimension(measuredWidth(widthMeasureSpec),
    				MeasureSpec.getSize(heightMeasureSpec));
    	} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
    }
	private int measuredWidth(int widthMeasureSpec){
		// Falls back to the raw measure spec when XLabel is null.
		return XLabel != null ? (getPaddingLeft() + getPaddingRight() + XLabel
				.size() * XScale) : widthMeasureSpec;

	}
	@Override
	public void computeScroll() {
		// While the Scroller is still animating, this moves the scroll to its current position and
		// schedules another frame.
		if (mScroller.computeScrollOffset()) {
			int oldx = this.getScrollX();
			int oldy = getScrollY();
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			Log.d(TAG, "oldX=" + oldx + "oldY=" + oldy + "x=" + x + "y=" + y);
			if (oldx != x || oldy != y) {
				this.scrollTo(x, y);
			}

			postInvalidate();
		}
		super.computeScroll();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("chartView", "ACTION_DOWN");
			mCuntX = event.getX();
			mCuntY = event.getY();
			mRowX = event.getRawX();
			Log.d(TAG, "mCuntX=" + mCuntX + "mCuntY==" + mCuntY + "mRowX="+mRowX);
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("chartView", "ACTION_MOVE");
			float x = event.getX();
			float y = event.getY();
			Log.d(TAG, "x==" + this.getScrollX() + "y==" + this.getScrollY());
			// The view scrolls opposite to the finger's delta. A finger moving right by 30 px
			// calls scrollBy(-30), which reveals earlier columns.
			int scrollX = (int) Math.abs(x - mCuntX);
			int scrollY = (int) Math.abs(y - mCuntY);
			int mTotalWidth = getWidth();
			Log.d(TAG, "width==" + mTotalWidth);

			if ((x - mCuntX) > 0) {
				scrollBy(-scrollX, 0);
			} else {
				scrollBy(scrollX, 0);
			}
			// Stores the latest position so that the next move scrolls only by the new delta.
			mCuntX = x;
			mCuntY = y;

			invalidate();
			break;
		}
		// Consumes every event, so the view keeps receiving the move events of a drag.
		return true;
	}

	// In Celsius, y = YPoint - (t-30)/0.5*YScale. For example, 37.0 with YScale 21 and YPoint 540
	// is 14 steps, giving 246. Any unit other than 0 uses y = YPoint - (t-86)*YScale, so 98.6 with
	// YScale 23 gives 540 - 289.8 = 250.2. An unparseable string returns -999.
	private float YCoord(String y0) {
		float y1 = -999.0F;
		try {
			float y = Float.parseFloat(y0);
            if (unit==0){
                double y10 = (y - 30.0) / 0.5;
                y1 =  (float) (YPoint - y10 * YScale);
            }else{
                y1 = YPoint - (y - 86) * YScale;
            }
        } catch (Exception e) {
		}
		return y1;
	}
	private RectF pointToRect(Point p) {
		// Returns a 54 px square centred on the point.
		return new RectF(p.x - 27, (p.y - 27), p.x + 27, (p.y + 27));
	}
}
