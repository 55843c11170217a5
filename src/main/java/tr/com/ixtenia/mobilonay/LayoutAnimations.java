package tr.com.ixtenia.mobilonay;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

//it is possible to use LayoutAnimationController for RecyclerView
public class LayoutAnimations {
    public static LayoutAnimationController createLayoutAnimation() {
        // Fade in animation - determines how items change from invisible to visible
        AnimationSet set = new AnimationSet(true);
        // Set the fade in value
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        set.addAnimation(animation);
        // Slide animation - determines how items change their location
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        // Set duration
        animation.setDuration(100);
        set.addAnimation(animation);
        // The delay depends on the number of items
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        return controller;
    }
}
