package tr.com.ixtenia.mobilonay.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.util.DateFormatter;

/**
 * A floating action menu in the bottom end corner of a CoordinatorLayout: a main button and the
 * labelled items stacked above it, which show only while the menu is expanded. A new menu in the
 * same coordinator replaces the one placed there before.
 */
public class FabMenu {

    private static final String TAG = "FabMenu";

    private final Context context;
    private final CoordinatorLayout coordinator;
    private final List<LinearLayout> menuItems = new ArrayList<>();
    private FloatingActionButton mainButton;

    public FabMenu(Context context, CoordinatorLayout coordinator) {
        this.context = context;
        this.coordinator = coordinator;
        for (int i = coordinator.getChildCount() - 1; i >= 0; i--) {
            if (TAG.equals(coordinator.getChildAt(i).getTag())) {
                coordinator.removeViewAt(i);
            }
        }
    }

    private FloatingActionButton createButton(int colorRes, int iconRes, int elevation) {
        FloatingActionButton button = new FloatingActionButton(context);
        button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
        button.setImageResource(iconRes);
        button.setCompatElevation(DateFormatter.dpToPixels(elevation, context));
        return button;
    }

    private void place(View view, int margin, int bottomOffset) {
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        params.setMargins(margin, margin, margin, margin + bottomOffset);
        view.setTag(TAG);
        coordinator.addView(view, params);
    }

    /**
     * Adds an item, a label beside a small button, above those added before; it stays hidden
     * until the menu expands.
     */
    public void addMenuItem(int colorRes, int iconRes, int elevation, int margin, String label) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);

        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(ContextCompat.getColor(context, R.color.black));
        labelView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        int padding = DateFormatter.dpToPixels(6, context);
        labelView.setPadding(padding, padding, padding, padding);
        item.addView(labelView);

        FloatingActionButton button = createButton(colorRes, iconRes, elevation);
        button.setSize(FloatingActionButton.SIZE_MINI);
        // the button passes its clicks on to the item, so one listener on the item serves both
        button.setOnClickListener(view -> item.performClick());
        item.addView(button);

        item.setVisibility(View.GONE);
        place(item, margin, DateFormatter.dpToPixels(64 + 52 * menuItems.size(), context));
        menuItems.add(item);
    }

    public void addMainButton(int colorRes, int iconRes, int elevation, int margin) {
        mainButton = createButton(colorRes, iconRes, elevation);
        place(mainButton, margin, 0);
    }

    /**
     * The items in the order they were added.
     */
    public List<LinearLayout> getMenuItems() {
        return menuItems;
    }

    public FloatingActionButton getMainButton() {
        return mainButton;
    }

    public void expand() {
        setItemsVisibility(View.VISIBLE);
    }

    public void collapse() {
        setItemsVisibility(View.GONE);
    }

    /**
     * Hides the whole menu, main button included.
     */
    public void hide() {
        collapse();
        if (mainButton != null) {
            mainButton.setVisibility(View.GONE);
        }
    }

    private void setItemsVisibility(int visibility) {
        for (LinearLayout item : menuItems) {
            item.setVisibility(visibility);
        }
    }
}
