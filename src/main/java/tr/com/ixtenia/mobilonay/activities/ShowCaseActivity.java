/*
 * Walkthrough pager of four fixed layouts, with a row of dots and Skip/Next buttons. onCreate sets
 * layoutIds, draws the first page's dots, and attaches ShowCasePagerAdapter and the page-change
 * listener. Both of these read layoutIds, and the listener also uses both buttons. On each page
 * change the dots are redrawn, and on the last page Next becomes Start and Skip is hidden.
 * Finishing, through Skip or through Next on the last page, opens LoginActivity unless the
 * "Attorney" extra put the screen in attorney mode, and then closes this activity.
 */
package tr.com.ixtenia.mobilonay.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.util.Logger;

public class ShowCaseActivity extends AppCompatActivity {
    /**
     * Set from the "Attorney" intent extra. When true, finishing only closes this screen and does
     * not open login.
     */
    private boolean attorneyMode = false;
    private LinearLayout dotsLayout;
    /**
     * Null until onCreate fills it. The adapter, the listener and updateDots all index into it.
     */
    private int[] layoutIds;
    /**
     * Created during construction but refers to buttons bound later in onCreate. It is only
     * attached to the pager after they are set.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Logger.logError("Page scrolled");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Logger.logError("Page scroll state changed");
        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // With four pages the last position is 3. There the button reads Start and Skip is
            // hidden. Moving back restores both.
            if (position == layoutIds.length - 1) {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
                return;
            }
            nextButton.setText(getString(R.string.next));
            skipButton.setVisibility(View.VISIBLE);
        }
    };
    private Button nextButton;
    private Button skipButton;
    private ViewPager viewPager;

    /**
     * Inflates each page on demand and uses the page view itself as the key object. That is why
     * isViewFromObject compares by identity and destroyItem removes that view.
     */
    public class ShowCasePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false, because the pager expects instantiateItem to add
            // the view itself.
            View page = LayoutInflater.from(ShowCaseActivity.this).inflate(layoutIds[position], container, false);
            container.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Rebuilds one bullet per page. Both colour arrays are indexed by the selected page, not by
     * the dot, so each needs at least layoutIds.length (4) entries. Inactive dots take the
     * inactive colour of the selected page.
     */
    private void updateDots(int currentPage) {
        // The row is rebuilt from scratch on every call, so removeAllViews keeps dots from piling
        // up across page changes.
        int length = this.layoutIds.length;
        TextView[] dots = new TextView[length];
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);
        this.dotsLayout.removeAllViews();
        for (int i = 0; i < length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35.0f);
            dots[i].setTextColor(inactiveColors[currentPage]);
            this.dotsLayout.addView(dots[i]);
        }
        // For example, on page 2 every dot takes inactiveColors[2], and then dots[2] is recoloured
        // with activeColors[2].
        if (length > 0) {
            dots[currentPage].setTextColor(activeColors[currentPage]);
        }
    }

    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only with this flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The current page plus the offset, for example page 1 with offset 1 gives 2. No bounds check
     * is done here, so callers compare the result to layoutIds.length.
     */
    private int getTargetPage(int offset) {
        return this.viewPager.getCurrentItem() + offset;
    }

    private void finishShowCase() {
        // Outside attorney mode, login opens before this screen finishes.
        if (!this.attorneyMode) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean returns false when the key is missing, so a plain launch runs the normal
            // walkthrough.
            this.attorneyMode = extras.getBoolean("Attorney");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages draw behind the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_showcase);
        this.viewPager = findViewById(R.id.view_pager);
        this.dotsLayout = findViewById(R.id.layoutDots);
        this.skipButton = findViewById(R.id.btn_skip);
        this.nextButton = findViewById(R.id.btn_next);
        this.layoutIds = new int[]{R.layout.show_case1, R.layout.show_case2, R.layout.show_case3, R.layout.show_case4};
        // The first page's dots are drawn by hand, because the listener that redraws them is
        // attached only below.
        updateDots(0);
        makeStatusBarTransparent();
        this.viewPager.setAdapter(new ShowCasePagerAdapter());
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        // With four pages, every page is within 3 of the current one, so pages are kept once made
        // instead of being rebuilt while swiping.
        this.viewPager.setOffscreenPageLimit(3);
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishShowCase();
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int targetPage = getTargetPage(1);
                // On the last page the target is 4, which is not below 4, so Next finishes the
                // walkthrough instead of moving.
                if (targetPage < layoutIds.length) {
                    viewPager.setCurrentItem(targetPage);
                } else {
                    finishShowCase();
                }
            }
        });
    }
}
