/*
 * Starts the entry animation for a module's view inside an overlay, driven by the module's
 * Animation settings. Move-in and push transitions slide the view from an offset, taken from the
 * overlay size or the module width, to translation 0 while fading it in. Other transition types
 * only fade the view in. Article modules always get a fixed fade instead. When the animated branch
 * is not taken, the view is attached to a zero-length fade that leaves it transparent.
 */
package nl.jaldatix.reader.magazine;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import nl.jaldatix.reader.views.OverlayView;

public class ViewAnimation {
    /**
     * Requires module.Animation to be non-null and the overlay to be laid out, because its width
     * and height supply the default offsets. reverse is a boxed Boolean, so a null value throws
     * when unboxed unless the module is an Article, which overwrites it first.
     */
    public static void createAnimation(Module module, View newView, Boolean reverse, OverlayView overlayView) {

        // Runs before any branch, so the view is made visible even when it is only given the
        // zero-length fade.
        newView.setVisibility(View.VISIBLE);

        int distX= 0;
        int distY= 0;
        int durationTime = module.Animation.Duration;
        Boolean alphaOnly = false;
        float alphaFrom=0;
        float alphaTo=1;


        // Article modules ignore their own duration and transition type. Setting reverse to true
        // guarantees the animated branch, and alphaOnly skips translation, so the view fades from
        // 0.4 to fully transparent over 1500 ms. The start delay still comes from StartInterval.
        if(module.ModuleType == Module.ModuleTypes.Article){

            reverse=true;
            alphaFrom=0.4f;
            alphaTo=0;
            durationTime=1500;
            newView.setAlpha(alphaFrom);
            alphaOnly=true;

        }



        // True when reverse is set or StartInterval is 0 or more. reverse does not change the
        // direction of movement; it only lets a negative interval still animate.
        if ((!reverse && module.Animation.StartInterval > -1) || reverse) {
            // The default offsets are the full overlay size; the switch below keeps, negates or
            // zeroes each one per direction.
            distX=overlayView.getWidth();
            distY=overlayView.getHeight();

            if(module.Animation.AnimationType == nl.jaldatix.reader.magazine.Animation.AnimationTypes.kCATransitionMoveIn || module.Animation.AnimationType == nl.jaldatix.reader.magazine.Animation.AnimationTypes.kCATransitionPush ) {
                Log.d("ANIMATION", "MOVE");
                // In a 1080x1920 overlay, from-right starts at translationX 1080, from-bottom at
                // translationY 1920, from-top at translationY -1920, and from-none at 0 for both.
                switch (module.Animation.Position) {
                    case nl.jaldatix.reader.magazine.Animation.Positions.kCATransitionFromNone:
                        Log.d("ANIMATION", "from NONE!");
                        distX = 0;
                        distY = 0;
                        break;
                    case nl.jaldatix.reader.magazine.Animation.Positions.kCATransitionFromRight:
                        Log.d("ANIMATION", " - from Right " + overlayView.getWidth() + " to 0");
                        distY = 0;
                        break;
                    case nl.jaldatix.reader.magazine.Animation.Positions.kCATransitionFromLeft:
                        Log.d("ANIMATION", " -" + overlayView.getWidth() +" from Left " + (0 - module.Width) + " to 0");
                        // slides in over the module's own width, not the overlay's
                        distX = -module.Width;
                        distY = 0;
                        break;
                    case nl.jaldatix.reader.magazine.Animation.Positions.kCATransitionFromTop:
                        distX = 0;
                        distY = -distY;
                        Log.d("ANIMATION", " - from Top " + distY + " to 0");
                        break;
                    case nl.jaldatix.reader.magazine.Animation.Positions.kCATransitionFromBottom:
                        Log.d("ANIMATION", " - from Bottom " + distY + " to 0");
                        distX = 0;
                        break;
                    default:
                        distX = 0;
                        distY = 0;
                        break;
                }
            } else {
                // Fade, reveal and none transitions get no offset, so they only fade from 0 to 1.
                distX = 0;
                distY = 0;
            }

            AnimatorSet animatorSet = new AnimatorSet();
            // Translation and alpha run together, each ending at translation 0 and alpha alphaTo.
            if(alphaOnly==false) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(newView, "translationX", distX, 0),
                        ObjectAnimator.ofFloat(newView, "translationY", distY, 0),
                        ObjectAnimator.ofFloat(newView, "Alpha",alphaFrom,alphaTo));
            }else{
                animatorSet.playTogether(ObjectAnimator.ofFloat(newView, "Alpha",alphaFrom,alphaTo));

            }

            // Duration and StartInterval are passed as milliseconds.
            animatorSet.setDuration(durationTime);
            animatorSet.setStartDelay(module.Animation.StartInterval);
            animatorSet.start();
        }else{
            // Reached only for a negative StartInterval without reverse. The zero-length fade from
            // 1 to 0 uses fill-after to hold the view transparent. setAnimation only attaches the
            // animation, so it takes effect when the view is next drawn.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillBefore(true);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setStartOffset(0);
            alphaAnimation.setRepeatCount(0);
            newView.setAnimation(alphaAnimation);

        }

    }
}
