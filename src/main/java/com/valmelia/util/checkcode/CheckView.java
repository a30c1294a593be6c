/*
 * A View that shows an image of four random digits and hands those digits back to the caller.
 * getValidataAndSetImage picks the digits, paints them into a 180×90 bitmap over a random light
 * background with rotated characters, two lines and 100 dots, stores the bitmap and requests a
 * redraw. draw then shows that bitmap, or a gray prompt text before any bitmap exists. Digits may
 * repeat.
 */
package com.valmelia.util.checkcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import unnamed.RandomIntArrays;

/**
 *      创建一个显示验证码图片的View,单击可以更换
 * 
 */

public class CheckView extends View {

	/**
	 * Null until the first getValidataAndSetImage call; until then draw shows the prompt.
	 */
	private Bitmap codeImage = null;
	//arrays to draw
	final String[] digits={"0","1","2","3","4","5","6","7","8","9"};
      	
	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	/**
	 *      在该view上画一张图片,如果没有做相应的生成，提示点击换一换 
	 */
	@Override
	public void draw(Canvas canvas) {
		Paint p = new Paint();
		
		if(this.codeImage!=null){
			canvas.drawBitmap(codeImage, 0, 0, p);
		}else{
			p.setColor(Color.GRAY);
			p.setTextSize(30);
			canvas.drawText("点击换一换", 10, 30, p);
		}
		super.draw(canvas);
	}
	
	/**
	 *     生成新的验证码并刷新图片,返回生成的字符
	 */
	public String[] getValidataAndSetImage(){
		String[] codes = generateCodes(digits);
		// createCodeImage returns null only for an empty digit set, which would leave draw showing
		// the prompt.
		codeImage = createCodeImage(digits,codes);
		invalidate();
		return codes;
		
	}
	/**
	 *    创建一个图片,上面有四个字符 
	 */
	private Bitmap createCodeImage(String[] digits,String[] codes){	
		// hasCodes gives 0 for a null or empty array, so no bitmap is made.
		if(hasCodes(digits)==0)return null;
		//创建一个指定大小的位图
		Bitmap bitmap = Bitmap.createBitmap(180, 90, Bitmap.Config.ARGB_8888);
		//利用该图片创建一个画布
		Canvas canvas = new Canvas(bitmap);
		//填充背景
		canvas.drawColor(randomColor(200,200,200));
		//创建一个画笔
		Paint p = new Paint();
		//设置字体样式
		p.setTextSize(40);
		p.setFakeBoldText(true);
		p.setColor(Color.BLACK);		
		//开始画字符串
		canvas.drawText(codes[0], 20, 67, p);
		//创建一个变形矩阵
		Matrix matrix = new Matrix();
		//随机旋转后续字符
		matrix.setRotate((float)Math.random()*25);
		// setMatrix replaces the canvas transform with a rotation about the bitmap's top-left
		// corner, so characters further right are displaced more; the maximum angles shrink from
		// 25 to 15 to 10 degrees.
		canvas.setMatrix(matrix);		
		canvas.drawText(codes[1], 60, 67, p);	
		
		matrix.setRotate((float)Math.random()*15);
		canvas.setMatrix(matrix);	
		canvas.drawText(codes[2],100, 67, p);
		
		matrix.setRotate((float)Math.random()*10);
		canvas.setMatrix(matrix);
		canvas.drawText(codes[3],140,67, p);
		
		// This last rotation, up to 5 degrees, applies to the lines and dots drawn below.
		matrix.setRotate((float)Math.random()*5);
		canvas.setMatrix(matrix);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);	//设置画笔的抗锯齿效果       
        paint.setStrokeWidth(4);  //使线更粗
        paint.setColor(Color.BLACK);	
        paint.setStyle(Paint.Style.FILL);
        //画线
        for(int i=0;i<2;i++){
        	
        	// The four values are used as the start x, start y, end x and end y of a line.
        	int[] locate = RandomIntArrays.randomIntPairs(90, 180);
        	canvas.drawLine(locate[0], locate[1], locate[2], locate[3], paint); 
        }
        //画点
        for(int i=0;i<100;i++){
        	
        	int[] locate = RandomIntArrays.randomIntPair(90, 180);
        	canvas.drawCircle(locate[0], locate[1], 1.0f, paint); 
        }
        
        canvas.save();
		return bitmap;
	}
	
	
	
	/**
	 * Returns 1 for a non-empty array and 0 for a null or empty one.
	 */
	private int hasCodes(String[] codes){		
		if(codes==null || codes.length<=0)return 0;		
		return 1;
	}
	
	//从字符串数组中随机抽出四个字符
    private String[] generateCodes(String[] codes){
		String[] _code =  new String[4];
		int size = codes.length;		
		Random random = new Random();		
		
		// Four independent draws, each in 0 to size-1, so the same digit can appear more than
		// once.
		int index0 = random.nextInt(size);
		int index1 = random.nextInt(size);
		int index2 = random.nextInt(size);
		int index3 = random.nextInt(size);
		
		_code[0]=codes[index0].toString().trim();
		_code[1]=codes[index1].toString().trim();
		_code[2]=codes[index2].toString().trim();
		_code[3]=codes[index3].toString().trim();
		
		return _code;
		
	}
    public int randomColor(int redMax,int greenMax,int blueMax){
    	Random random = new Random();
    	// Clamping to 255 keeps the nextInt bound 256-max at least 1, so a clamped channel is
    	// always exactly 255.
    	if(redMax>255)redMax = 255;
    	if(greenMax>255)greenMax = 255;
    	if(blueMax>255)blueMax = 255;
    	// Each channel lies between max and 255; with 200 it is 200 to 255, within the 0-255
    	// channel range.
    	return Color.rgb(random.nextInt(256-redMax)+redMax,random.nextInt(256-greenMax)+greenMax,random.nextInt(256-blueMax)+blueMax);
    }
}
