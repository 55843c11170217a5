/*
 * Robolectric tests of first-start onboarding. The first launch of the login screen broadcasts a
 * shortcut install and hands over to the showcase, which pages through with next or leaves with
 * skip, both ending at login. Later launches stay on login.
 */
package tr.com.ixtenia.mobilonay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tr.com.ixtenia.mobilonay.activities.LoginActivity;
import tr.com.ixtenia.mobilonay.activities.ShowCaseActivity;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppTestSupport {

    @Test
    public void theFirstStartShowsTheShowcasePageByPageAndLaterStartsGoStraightToLogin() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> broadcasts = new ArrayList<>();
        // Only the actions are compared, so the shortcut broadcast is found among any others sent.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) broadcasts.add(intent.getAction());
        assertTrue(broadcasts.contains("com.android.launcher.action.INSTALL_SHORTCUT"));
        // On the first start the login screen finishes itself and opens the showcase.
        assertTrue(first.isFinishing());

        ShowCaseActivity showcase = startedActivity(first, ShowCaseActivity.class).get();
        ViewPager pager = showcase.findViewById(R.id.view_pager);
        Button next = showcase.findViewById(R.id.btn_next);
        LinearLayout dots = showcase.findViewById(R.id.layoutDots);
        int[] active = showcase.getResources().getIntArray(R.array.array_dot_active);
        // Pages 1 to 3: each next click moves the pager one page and gives that page's dot its
        // active color from the resource array.
        for (int page = 1; page < 4; page++) {
            next.performClick();
            idle();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(active[page], ((TextView) dots.getChildAt(page)).getCurrentTextColor());
        }
        // On the last page the button reads "start" and skip is hidden.
        assertEquals(showcase.getString(R.string.start), next.getText().toString());
        assertEquals(View.GONE, showcase.findViewById(R.id.btn_skip).getVisibility());
        next.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(showcase).getNextStartedActivity().getComponent().getClassName());

        // The first-start flag is already consumed, so a second launch stays and opens nothing.
        LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void skipOpensLogin() {
        ShowCaseActivity showcase = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        showcase.findViewById(R.id.btn_skip).performClick();
        // Skip finishes the showcase and starts exactly one activity, the login screen.
        assertTrue(showcase.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(showcase).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(showcase).getNextStartedActivity());
    }
}
