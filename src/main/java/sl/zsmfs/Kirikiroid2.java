/*
 * Wraps the inherited game-host activity with an ad layer. onCreate initialises the AppConnect
 * singleton and its pop-up ads, then adds a bottom-aligned banner container on top of the existing
 * content. handleMessage reacts to three message codes: one shows or dismisses the pop-up, one
 * shows or hides the banner, and one moves the banner to given coordinates. All banner handling
 * goes through the bannerLayout field, so those messages must arrive after onCreate. onDestroy
 * closes the AppConnect instance before the superclass teardown.
 */
package sl.zsmfs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.waps.AppConnect;

import org.tvp.kirikiri2.KR2Activity;

public class Kirikiroid2 extends KR2Activity {

	/**
	 * Stays null until onCreate runs, and both showBannerAd and handleMessage dereference it.
	 */
	LinearLayout bannerLayout =null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// addContentView below adds the banner beside the content view that is already set instead
		// of replacing it.
		super.onCreate(savedInstanceState);
		AppConnect app=AppConnect.getInstance(this);
		app.initAdInfo();
			app.initPopAd(this);
			LinearLayout rootLay = new LinearLayout(this);// 创建布局管理
			rootLay.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			rootLay.setBackgroundColor(0x00FFFFFF);
			LinearLayout.LayoutParams rootLayoutParam = new LinearLayout.LayoutParams(-1, -1);
			LinearLayout AdBanner = new LinearLayout(this);// 创建广告视图容器
			AdBanner.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-2, -2);
			
			bannerLayout = new LinearLayout(this);
			bannerLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			// The banner wraps its width, fills the parent's height and carries a bottom-alignment
			// rule.
			RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);  
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
			AppConnect.getInstance(this).showBannerAd(this,bannerLayout);//广告条
			addContentView(bannerLayout,lp);// 将容器放到布局中
	} 
    @Override
    public void onDestroy() {

		AppConnect.getInstance(this).close();
		super.onDestroy();
    }
    
    /**
     * INVISIBLE, not GONE, keeps the view's measured size, so the width and height read in the
     * move branch of handleMessage stay valid while the banner is hidden.
     */
    void showBannerAd(boolean b){
        bannerLayout.setVisibility(b?View.VISIBLE:View.INVISIBLE);
        
    }
	@Override
	public void handleMessage(Message msg){
        // A nonzero arg1 shows the pop-up ad. Zero dismisses the pop-up dialog, but only when one
        // is returned and it is currently showing.
        if(msg.what==65537){
        	if(msg.arg1!=0){
                AppConnect.getInstance(this).showPopAd(this); 
                Dialog dia=AppConnect.getInstance(this).getPopAdDialog();
                if(dia!=null)
                if(dia.isShowing()){

                }
        	} 
        	else
        	{
                Dialog dia=AppConnect.getInstance(this).getPopAdDialog();
                if(dia!=null)
                if(dia.isShowing()){
                    dia.dismiss();
                }
        	}
        	return;
        }
        
        if(msg.what==65538){
            showBannerAd(msg.arg1!=0);
            return;
        }
        // Shows the banner and shifts its bounds to (arg1, arg2) at its current size. For example,
        // a 320x50 banner with arg1=100 and arg2=40 gets left 100, right 420, top 40, bottom 90.
        if(msg.what==65539){
            showBannerAd(true);
            int height=bannerLayout.getHeight();
            int width=bannerLayout.getWidth();
            bannerLayout.setLeft(msg.arg1);
            bannerLayout.setRight(msg.arg1+width);
            bannerLayout.setTop(msg.arg2);
            bannerLayout.setBottom(msg.arg2+height);
            return;
        }
        
	}
	
	/**
	 * Returns the drawable resource id that the base activity asks for.
	 */
	@Override
    public int get_res_sd_operate_step(){return R.drawable.sd_operate_step;}
}
