/*
 * Computes the geometry for items placed on a circle centred on the screen. The constructor reads
 * the screen size from CatchApplication and reads the radius and item count from the CircleLayout
 * XML attributes, then calls initCircle. initCircle puts the centre at the screen midpoint and
 * derives radiusSmall from half the angle between neighbouring items, so both attributes must be
 * read before it runs.
 */
package com.jallario.igisfirst.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;

import java.util.ArrayList;
import java.util.List;

public class CircleLayout extends RelativeLayout {
	
	private int screenWidth;
  private int screenHeight;
  private int radiusRound;
  private int radiusSmall;
  private int num;
  private Point centerRound;
  private List<ImageView> images = new ArrayList<ImageView>();

  public CircleLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      
      this.screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
  		this.screenHeight = ((CatchApplication) context.getApplicationContext()).getScreenHeight();
  		 
      TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CircleLayout, 0, 0);
      // getDimension returns pixels; the default radius is half the screen width.
      this.radiusRound = (int) attributes.getDimension(R.styleable.CircleLayout_radiusRound, screenWidth/2);
      this.num = (int) attributes.getDimension(R.styleable.CircleLayout_num, 8);
      initCircle(context);
  }
  
  /**
   * 初始化内部圈
   * @param context
   */
  private void initCircle(Context context) {
  	centerRound = new Point(screenWidth/2, screenHeight/2);
  	// Half the angle between neighbouring items, in radians; num 8 gives 360/16 = 22.5 degrees.
  	double angle = Math.toRadians(360.0/(num*2));
  	// 相邻距离
  	int xItem = (int) (this.radiusRound * Math.sin(angle));
  	int yItem = (int) (this.radiusRound * Math.cos(angle));
  	// radiusSmall is half the chord between neighbouring points: with radiusRound 540 and num 8,
  	// xItem is 540·sin 22.5° ≈ 206 and yItem is 540·cos 22.5° ≈ 498.
  	this.radiusSmall = xItem;
  	
  	int tmpX1 = centerRound.y + yItem;
	
  	for (int i = 0; i < num; i++) {
  		
  		Point p = new Point();
  		
  		if (p.x > 0) {
  			p.y = getCircleY(p.x);
  		}
  		
  		
  	}
  }
  
  /**
   * Takes the square root of radiusRound² − (x − centre x)², which is the vertical distance from
   * the centre at that x, then subtracts the centre's y.
   */
  private int getCircleY(int tmpX) {
  	return (int) (Math.sqrt(radiusRound*radiusRound-(tmpX-centerRound.x) * (tmpX-centerRound.x)) - centerRound.y); 
  }
  
  /**
   * 画出内圈
   */
  private void drawInsideCircle() {
  	
  	
  	
  }
  
}
