package tr.com.ixtenia.mobilonay.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.util.Logger;

/**
 * Onboarding pager. The "Attorney" extra decides whether finishing opens login or just returns to
 * the caller.
 */
public class ShowCaseActivity extends AppCompatActivity {
    private boolean attorneyMode = false;
    private LinearLayout dotsLayout;
    private int[] layoutIds;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float f, int i2) {
            Logger.logError("Page scrolled");
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            Logger.logError("Page scroll state changed");
        }

        @Override
        public void onPageSelected(int i) {
            ShowCaseActivity.this.updateDots(i);
            // On the last page the next button reads "start" and skip is hidden. Pressing it then
            // finishes instead of paging.
            if (i == ShowCaseActivity.this.layoutIds.length - 1) {
                ShowCaseActivity.this.nextButton.setText(ShowCaseActivity.this.getString(R.string.start));
                ShowCaseActivity.this.skipButton.setVisibility(8);
                return;
            }
            ShowCaseActivity.this.nextButton.setText(ShowCaseActivity.this.getString(R.string.next));
            ShowCaseActivity.this.skipButton.setVisibility(0);
        }
    };
    private Button nextButton;
    private Button skipButton;
    private ViewPager viewPager;

    public class ShowCasePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public int getCount() {
            return ShowCaseActivity.this.layoutIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View inflate = ((LayoutInflater) ShowCaseActivity.this.getSystemService("layout_inflater")).inflate(ShowCaseActivity.this.layoutIds[i], viewGroup, false);
            viewGroup.addView(inflate);
            return inflate;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == obj;
        }
    }

    /**
     * Rebuilds one bullet per page. Both colour arrays are indexed by the selected page i, not by
     * the dot, so each needs at least layoutIds.length (4) entries. Inactive dots take the
     * inactive colour of the selected page.
     */
    private void updateDots(int i) {
        int length = this.layoutIds.length;
        TextView[] textViewArr = new TextView[length];
        int[] intArray = getResources().getIntArray(R.array.array_dot_active);
        int[] intArray2 = getResources().getIntArray(R.array.array_dot_inactive);
        this.dotsLayout.removeAllViews();
        for (int i2 = 0; i2 < length; i2++) {
            textViewArr[i2] = new TextView(this);
            textViewArr[i2].setText(Html.fromHtml("&#8226;"));
            textViewArr[i2].setTextSize(35.0f);
            textViewArr[i2].setTextColor(intArray2[i]);
            this.dotsLayout.addView(textViewArr[i2]);
        }
        // Guards against indexing an empty array when there are no pages.
        if (length > 0) {
            textViewArr[i].setTextColor(intArray[i]);
        }
    }

    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor
            // requires to take effect.
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(0);
        }
    }

    private int getTargetPage(int offset) {
        return this.viewPager.getCurrentItem() + offset;
    }

    private void finishShowCase() {
        // In attorney mode the caller is already on the back stack, so only finish() is needed.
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
            this.attorneyMode = extras.getBoolean("Attorney");
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // 1280 = 0x100 + 0x400, LAYOUT_STABLE | LAYOUT_FULLSCREEN, so pages draw behind the
            // status bar.
            getWindow().getDecorView().setSystemUiVisibility(1280);
        }
        setContentView(R.layout.activity_showcase);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        this.skipButton = (Button) findViewById(R.id.btn_skip);
        this.nextButton = (Button) findViewById(R.id.btn_next);
        this.layoutIds = new int[]{R.layout.show_case1, R.layout.show_case2, R.layout.show_case3, R.layout.show_case4};
        // The page-change listener does not report the initial page, so the first dot row is drawn
        // here.
        updateDots(0);
        makeStatusBarTransparent();
        this.viewPager.setAdapter(new ShowCasePagerAdapter());
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        // With four pages, a limit of 3 keeps every page inflated once it has been created.
        this.viewPager.setOffscreenPageLimit(3);
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCaseActivity.this.finishShowCase();
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int targetPage = ShowCaseActivity.this.getTargetPage(1);
                if (targetPage < ShowCaseActivity.this.layoutIds.length) {
                    ShowCaseActivity.this.viewPager.setCurrentItem(targetPage);
                } else {
                    ShowCaseActivity.this.finishShowCase();
                }
            }
        });
    }
}
