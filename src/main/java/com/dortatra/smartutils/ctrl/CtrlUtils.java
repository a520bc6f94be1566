package com.dortatra.smartutils.ctrl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.dortatra.smartutils.HyLogger;

/**
 * @ClassName: CtrlUtils
 * @Description: 控制工具类
 *
 */
public class CtrlUtils {
    public static final String TAG = "CtrlUtils";
    /**
     * This single instance is shared by all the static LED calls.
     */
    public static LedCtl ledCtl = new LedCtl();
    public static MediaPlayer sMediaPlayer = null;
    public static boolean AUTO_CLOSE;
    public static boolean sLedOn;
    private static volatile int sTimedColor; // the latest CtrlLedColorAllForTime call

    /**
     * CtrlLedRed(显示红色光效)
     */
    public static void CtrlLedRed() {
        CtrlLedColorAll(Color.RED);
        sLedOn = true;
    }

    /**
     * CtrlLedYellow(显示黄色光效)
     */
    public static void CtrlLedYellow() {
        CtrlLedColorAll(Color.YELLOW);
        sLedOn = true;
    }

    /**
     * CtrlLedGreen(显示绿色光效)
     */
    public static void CtrlLedGreen() {        
        CtrlLedColorAll(Color.GREEN);
        sLedOn = true;
    }

    /**
     * CtrlLedBlue(显示蓝色光效)
     */
    public static void CtrlLedBlue() {        
        CtrlLedColorAll(Color.BLUE);
        sLedOn = true;
    }

    /**
     * CtrlLedClose(关闭指示灯)
     */
    public static void CtrlLedClose() {
        // The black frame is sent only while the LED is marked on, but the blink is stopped with
        // all-zero parameters every time.
        if (sLedOn) {
            CtrlLedColorAll(0);
        }
        CtrlLedColorSniff(0, 0, 0, 0, 0, 0, 0);
        sLedOn = false;
    }
    
    // 不透明，蓝色分量按 200/255 缩小
    public static  int gammaAdj(int color){
    	int alpha = 255;
    	int red = Color.red(color);
    	int green = Color.green(color);
    	// This uses integer math: blue 255 becomes 200, 128 becomes 100, and 1 becomes 0.
    	int blue = Color.blue(color)*200/255;
    	return Color.argb(alpha, red, green, blue);
    }
    
    /**
     * CtrlLedColorSniff(闪烁，使用默认参数)
     * @param color 颜色，RGB
     */
    public static void CtrlLedColorSniff(int color) {
            CtrlLedColorSniff(color,1,300,1000,1000,300,1);
    }
    
    /**
     * CtrlLedColorSniff(闪烁)
     * @param color 颜色，RGB
     * @param times 次数
     * @param tLed 灯时间
     * @param tRotation 转动时间
     * @param tLeft 左侧时间
     * @param tRight 右侧时间
     * @param tInterval 间隔
     */
    public static void CtrlLedColorSniff(int color, int times, int tLed, int tRotation,
    		int tLeft, int tRight, int tInterval) {
            CtrlUtils.ledCtl.ledCtl(color,times,tLed,tRotation,tLeft,tRight,tInterval);
    }

    /**
     * CtrlLedColorAll(显示所有颜色光效)
     * @param color 颜色，RGB
     */
    public static void CtrlLedColorAll(int color) {
        // Clearing AUTO_CLOSE stops a sleeping CtrlLedColorAllForTime thread from closing the
        // color set by this call.
        AUTO_CLOSE = false;
    	color = gammaAdj(color);
        {
        	// There are 18 LEDs with 3 bytes each in R, G, B order, 54 bytes in all, each set to
        	// the same color.
        	byte[] buffer = new byte[18 * 3];
        	
            byte red = (byte) (Color.red(color) & 0xFF);
            byte green = (byte) (Color.green(color) & 0xFF);
            byte blue = (byte) (Color.blue(color) & 0xFF);

            for (int i = 0; i < 18; i++) {
                buffer[i * 3 + 0] = red;
                buffer[i * 3 + 1] = green;
                buffer[i * 3 + 2] = blue;
            }

            ledCtl.setOn(buffer);
        }
        // Alpha is masked off because gammaAdj always sets it to 255. Only an RGB of zero after
        // scaling counts as off, so 0x000001 comes out dark and clears sLedOn.
        if((color & 0x00FFFFFF) == 0){
        	sLedOn = false;
        } else {
        	sLedOn = true;
        }
    }

    /**
     * CtrlLedColorAllForTime(按时间显示所有颜色光效)
     * @param color 颜色，RGB
     * @param time 时间
     */
    public static void CtrlLedColorAllForTime(final int color, final int time) {
        CtrlLedColorAll(color);
        AUTO_CLOSE = true;
        final int call = ++sTimedColor;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // time is in milliseconds. A value of 0 or below closes at once, provided
                // AUTO_CLOSE is still set and no later timed call has been made.
                if (time > 0) {
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (AUTO_CLOSE && call == sTimedColor) {
                    HyLogger.d(TAG, "LED close handler");
                    CtrlLedClose();
                }
            }
        }).start();
    }

    /**
     * sayText(发送说话的文本)
     * @param text 要播报的文本
     */
    public static void sayText(Context context,String text) {
    	// Null or empty text sends nothing.
    	if(text != null && !text.equals("")) {
    		Intent i = new Intent("com.dortatra.voice.text2voice");
    		i.putExtra("text", text);
    		context.sendBroadcast(i);
    	}
    }
}
