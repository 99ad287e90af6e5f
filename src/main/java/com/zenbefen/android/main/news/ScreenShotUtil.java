/*
 * Captures Android window or WebView content as bitmaps, crops or scales it, stacks several
 * bitmaps into one tall image, and writes bitmaps to PNG files. The two window captures read the
 * decor view's drawing cache and crop away the status bar, whose height comes from the visible
 * display frame. They destroy the cache before returning the crop. makeJPG scales each input to
 * the narrowest width and draws the inputs top to bottom on a white canvas, and captureWebView
 * renders a WebView picture and halves it. The inner Panel view reads the instance field
 * maskBitmap, which must be set before it draws.
 */
package com.zenbefen.android.main.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;

import com.zenbefen.android.base.variable.Variable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ScreenShotUtil {

	/**
	 * topHeight and bottomHeight are in density-independent units: they are multiplied by
	 * Variable.DESITY and cut from the top and bottom after the status bar. Example: status bar
	 * 50, topHeight 48, bottomHeight 56 and DESITY 2 on a 1920-pixel display give a crop that
	 * starts at y 146 and is 1920 - 50 - 208 = 1662 pixels tall.
	 */
	public static Bitmap getScreenShot(Activity mActivity, int topHeight, int bottomHeight) {
		View view = mActivity.getWindow().getDecorView();
		Display display = mActivity.getWindowManager().getDefaultDisplay();
        // Lays the decor view out to the full display size before its drawing cache is read.
        view.layout(0, 0, display.getWidth(), display.getHeight());
		
		view.setDrawingCacheEnabled(true);

		// Copies the cache bitmap so the crop below does not depend on the cache that is destroyed
		// afterwards.
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
		Rect frame = new Rect();
	    mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    int statusBarHeight = frame.top;
	    Log.i("TAG", "" + statusBarHeight);
	    int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
	    int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
	    Bitmap cropped = Bitmap.createBitmap(bmp, 0, statusBarHeight + (int)(topHeight*Variable.DESITY), width, height - statusBarHeight - (int)((bottomHeight+topHeight)*Variable.DESITY));
		view.destroyDrawingCache();
		return cropped;
	}

	/**
	 * Uses the same status-bar crop with no extra margins, for example keeping 1920 - 50 = 1870
	 * rows. Unlike getScreenShot, it crops the cache bitmap directly and does not lay out the view
	 * again.
	 */
	public static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap screen = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        Log.i("TAG", "" + statusBarHeight);

        // 获取屏幕长和高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager()
                .getDefaultDisplay().getHeight();
        // 去掉状态栏
        Bitmap cropped = Bitmap.createBitmap(screen, 0, statusBarHeight, width, height
                - statusBarHeight);
        // Runs after the crop has been taken, so the cache is freed only once it is no longer
        // read.
        view.destroyDrawingCache();

        return cropped;
	}
	
	/**
	 * Creates the file if it is absent, then writes the bitmap as PNG; PNG is lossless, so the
	 * quality value 100 has no effect. I/O errors are printed and swallowed, so the caller gets no
	 * failure signal.
	 */
	public static void savePic(Bitmap bitmap, String strFileName) {
		try {
		File file = new File(strFileName);
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		if(fos != null)
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.flush();
		fos.close();
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		}
		}
	
    /**
     * Source image for Panel; it must be non-null before Panel draws, or onDraw fails on its first
     * use.
     */
    Bitmap maskBitmap;  
    /**
     * View that fills blue when drawn and loads two JPEG files from fixed paths. It scales them to
     * Variable.WIDTH, stacks one above the other, saves a 400x400 copy as JPEG to a fixed path,
     * and draws the stacked image at the origin.
     */
    class Panel extends View{  
  
        public Panel(Context context){  
            super(context);  
        }   
        public void onDraw(Canvas canvas){  
            canvas.drawColor(Color.BLUE);  
            // Buffer prefilled with one fixed colour, so every entry not overwritten by the
            // getPixels calls keeps that colour.
            int [] rgb=new int [maskBitmap.getByteCount()*4];  
            for(int i=0;i<rgb.length;i++){  
                rgb[i]=0xFFD8A722;  
            }  
              
            maskBitmap.getPixels(rgb, 0, maskBitmap.getWidth()*2, 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());  
            maskBitmap.getPixels(rgb, maskBitmap.getWidth()*maskBitmap.getWidth(), maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());  
            maskBitmap.getPixels(rgb, maskBitmap.getWidth()*maskBitmap.getWidth()*2, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());  
              
              
            Bitmap b=Bitmap.createBitmap(rgb, 0, maskBitmap.getWidth() , maskBitmap.getWidth(), maskBitmap.getHeight()*4, Bitmap.Config.ARGB_8888);  
              
              
            int tmp=maskBitmap.getHeight();  
            String s=Integer.toString(tmp);  
        	Bitmap tempBitmap = BitmapFactory.decodeFile("data/data/com.test/filse/test.jpg");
        	Bitmap mergBitmap=BitmapFactory.decodeFile("data/data/com.test/filse/you.jpg");
        	// If either file cannot be decoded, drawing stops after the blue background.
        	if (tempBitmap == null || mergBitmap == null)
        		return;


        	int dh = Variable.HEIGHT;
        	int dw = Variable.WIDTH; 
        	    
        	    Log.i("df", dw + " " + dh);
        	    
        	    // Both images are scaled to the target width dw. The added 0.01 makes the width
        	    // factor overshoot slightly: dw 720 over a 1000-pixel-wide image gives 0.73
        	    // instead of 0.72. tempBitmap uses scale_w on both axes and keeps its aspect
        	    // ratio, while mergBitmap is scaled vertically by dw over its height.
        	    float scale_w0 = (float) ((float)dw/mergBitmap.getWidth()+0.01);
        	    float scale_h0 = (float)dw/mergBitmap.getHeight();
        	    float scale_w = (float)((float)dw/tempBitmap.getWidth()+0.01);
        	    float scale_h = (float)dw/tempBitmap.getHeight();
        	    
        	    Log.i("dsf", scale_w0 + " " +scale_w + " "+ tempBitmap.getWidth());
        	    
        	    	Matrix matrix0 = new Matrix();
        	    	matrix0.postScale(scale_w0,scale_h0);
                	mergBitmap = Bitmap.createBitmap(mergBitmap, 0, 0, mergBitmap.getWidth(), mergBitmap.getHeight(), matrix0, true);
                	Matrix matrix = new Matrix();
                	matrix.postScale(scale_w,scale_w);
                	tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
        	    
            	// Sized for the taller of twice the display height or both images stacked.
            	// mergBitmap's rows start at index 0, and tempBitmap's start right after them at
            	// mergBitmap.getHeight()*dw.
            	int [] pix = new int[dw * Math.max(dh * 2, mergBitmap.getHeight() + tempBitmap.getHeight())];
            	
            	mergBitmap.getPixels(pix, 0,dw, 0,0, dw, mergBitmap.getHeight());
               	tempBitmap.getPixels(pix, mergBitmap.getHeight()*dw,dw, 0,0,dw, tempBitmap.getHeight());
            	  
            	Log.v("cao ni mei", dw + " " + tempBitmap.getWidth());
            	
            	// Builds a dw by 2*dh RGB_565 image from the buffer, so only the buffer's first
            	// 2*dh rows appear in it.
            	Bitmap puduct = Bitmap.createBitmap(pix, 0,dw,dw,dh*2, Bitmap.Config.RGB_565);
            	
            	Matrix matrix2 = new Matrix();
            	matrix2.postScale(4, 1);
            	Bitmap pd = null;
            	// Makes a fixed 400x400 copy, stretched regardless of aspect ratio, which is saved
            	// as JPEG below.
            	pd = Bitmap.createScaledBitmap(puduct, 400, 400, false);
            	OutputStream os = null;;
            	try {
            	    os = new FileOutputStream(new File("data/data/com.test/filse/new1.png"));   
            	} catch (FileNotFoundException e) {
    				e.printStackTrace();
            	}
				// os stays null when the file cannot be opened, and then nothing is written.
				if (os != null) {
					pd.compress(Bitmap.CompressFormat.JPEG, 100, os);
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

    			canvas.drawBitmap(puduct, 0, 0, null);
        }  
          
    }  
    
    /**
     * Stacks the bitmaps vertically into one ARGB_8888 image as wide as the narrowest input,
     * scaling each input by that width over its own width. Example: inputs 1080x500 and 720x300
     * give width 720 and height round(500*0.667) + 300 = 333 + 300 = 633. The list must not be
     * empty, and the result is at most 10000 wide because of the starting value.
     */
    public static Bitmap makeJPG(ArrayList<Bitmap> bmps){

    	    Bitmap comBitMap;
    	    int width = 10000, height = 0;

    	    int newHeight = 0;
    	    float scaleFirst = 0;
    	    float scaleLast = 0;
              
    	    for (Bitmap srcBit: bmps)
    	    {
    	    	if (srcBit.getWidth() < width)
    	    		width = srcBit.getWidth();
    	    	height += srcBit.getHeight();
    	    }

    	    scaleFirst = (float)width/bmps.get(0).getWidth();
    	    scaleLast =(float)width/bmps.get(bmps.size()-1).getWidth();
    	    	    
        //两个端句壁图片的缩放比例
    	    for (Bitmap srcBit: bmps)
    	    	newHeight += Math.round(srcBit.getHeight() * ((float)width / srcBit.getWidth()));

    
              //设置一个模板
    	        comBitMap = Bitmap.createBitmap(width, newHeight, Bitmap.Config.ARGB_8888);
    	    	Canvas canvas = new Canvas(comBitMap);

    	        // The white fill shows through any rows the scaled slices leave uncovered.
    	        canvas.drawColor(Color.WHITE);

    	        int MoveLength;              // 移动长度
    	        
    	        Paint paint = new Paint();
    	        paint.setFilterBitmap(true);
    	        		
    	        MoveLength = 0;

    	        for(int i = 0 ;i < bmps.size(); i ++)
    	        {
    	        	
    	        	float proportion = (float)width / bmps.get(i).getWidth();
    	        	float matrixWidthScale = proportion;  
    	        	float matrixHeightScale = proportion;  
    	        	Matrix matrix =  new Matrix();  
    	           	matrix.postScale(matrixWidthScale, matrixHeightScale);  

    	          	// Filtered, scaled copy of the input; its height sets how far MoveLength
    	          	// advances.
    	          	Bitmap bmp = Bitmap.createBitmap(bmps.get(i),0,0,bmps.get(i).getWidth(),bmps.get(i).getHeight(),matrix,true);

    	        
    	            Rect src =new Rect(0, 0, bmp.getWidth(), bmp.getHeight());    
    	            //指定绘制区域            
    	            Rect dst =new Rect();  
    	            dst.set(0, MoveLength, bmp.getWidth(), MoveLength+(bmp.getHeight()));  
    
    	            canvas.drawBitmap(bmp, src, dst, paint);
    	        
                    // The next image starts directly below this one.
                    MoveLength += (bmp.getHeight());
    	        }
    	        
			return comBitMap;
    	}  

    /**
     * Renders the WebView's whole content picture, not only its visible part, into a bitmap of the
     * picture's size and returns it at half width and half height.
     */
    public static Bitmap captureWebView(WebView webView){  
    	Picture snapShot =webView.capturePicture();
    	Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bmp);  
    	snapShot.draw(canvas);
    	return getSmallBm(bmp);

    } 
    
    /**
     * Halves both dimensions with filtering; for example, 1080x4000 becomes 540x2000.
     */
    private static Bitmap getSmallBm(Bitmap bmp) {
		Matrix matrix =  new Matrix();  
       	matrix.postScale(0.5f, 0.5f);  
       	return Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
		
	}
    
}
