/*
 * Runs an endless crossfading slideshow of six drawables on the live-action tile's image view.
 * setupCell starts at the first image. animate fades one image in, holds it, and fades it out,
 * then from its end callback calls itself with the next index, wrapping back to zero when forever
 * is true. Each call to setupCell starts a separate chain on the view it is given.
 */
package us.selnotix.proangler.activity.home;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import us.selnotix.proangler.R;

public class Home_Tour_CellAdapter {
	private static final String CLASSTAG = Home_Tour_CellAdapter.class.getSimpleName();
	public static Context context;
	
	public static void init(Context context) {
		Home_Tour_CellAdapter.context = context;
	}
	
	public static void setupCell(View v) {
		ImageView imageView = (ImageView) v.findViewById(R.id.tc_home_tileliveaction_img);
		
		int[] images = { R.drawable.homeslider_1, R.drawable.homeslider_2, R.drawable.homeslider_3, R.drawable.homeslider_4, R.drawable.homeslider_5, R.drawable.homeslider_6};
		animate(imageView, images, 0, true);
	}
	
	private static void animate(final ImageView imageView, final int images[], final int imageIndex, final boolean forever) {
		
	    int fadeInDuration = 500; // Configure time values here
	    int fadeOutDuration = 1000;
	    // Fade-in takes 500 ms. Fade-out starts 3500 ms after the set begins and lasts 1000 ms, so
	    // one pass spans 4500 ms.
	    int timeOn = 3500;
	    
	    imageView.setVisibility(View.INVISIBLE);    //Visible or invisible by default - this will apply when the animation ends
	    imageView.setImageResource(images[imageIndex]);
	    
	    Animation fadeIn = new AlphaAnimation(0, 1);
	    fadeIn.setInterpolator(new DecelerateInterpolator());
	    fadeIn.setDuration(fadeInDuration);

	    Animation fadeOut = new AlphaAnimation(1, 0);
	    fadeOut.setInterpolator(new AccelerateInterpolator());
	    fadeOut.setStartOffset(timeOn);
	    fadeOut.setDuration(fadeOutDuration);

	    // Passing false lets each child keep its own interpolator, so the image decelerates while
	    // fading in and accelerates while fading out.
	    AnimationSet animation = new AnimationSet(false);
	    animation.addAnimation(fadeIn);
	    animation.addAnimation(fadeOut);
	    animation.setRepeatCount(1);
	    imageView.setAnimation(animation);

	    animation.setAnimationListener(new Animation.AnimationListener() {
	        public void onAnimationEnd(Animation animation) {
	            // With six images, indexes 0 to 4 advance to the next one. At index 5 the chain
	            // restarts at 0 only if forever is set; otherwise it stops with the view left
	            // invisible.
	            if (images.length-1 > imageIndex) {
	                animate(imageView, images, imageIndex + 1,forever);
	            } 
	            else{
	                if (forever == true){
	                    animate(imageView, images, 0,forever);  //Calls itself to start the animation all over again in a loop if forever = true
	                }
	            }
	        }
	        public void onAnimationRepeat(Animation animation) {
	        }
	        public void onAnimationStart(Animation animation) {
	        }
	    });
	}
}
