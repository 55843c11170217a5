/*
 * Shows one approval request as a read-only form and lets the current user act on it through a
 * floating action menu. onCreate reads the serialized Request from the launching intent, builds
 * the menu with setupFab and fills the form with refreshView, which sorts the request's
 * description lines into headers and text rows and places attachments in a three-column grid. Menu
 * choices go to sendDecision for a plain approve or deny, or to submitOperation for a
 * request-specific operation. Both change the shared request, call ServiceLauncher.approve and, on
 * success, store the request and restart the screen. Tapping an attachment saves its stored
 * content, or first fetches it, with the result arriving through this activity's own
 * ServiceCallback methods.
 */
package tr.com.ixtenia.mobilonay.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import tr.com.ixtenia.mobilonay.LayoutAnimations;
import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.components.AttachmentFiles;
import tr.com.ixtenia.mobilonay.components.FabMenu;
import tr.com.ixtenia.mobilonay.components.FileIcons;
import tr.com.ixtenia.mobilonay.components.PermissionHelper;
import tr.com.ixtenia.mobilonay.dialogs.ErrorDialog;
import tr.com.ixtenia.mobilonay.dialogs.InputDialog;
import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.intentservices.ServiceLauncher;
import tr.com.ixtenia.mobilonay.model.RequestModel.Attachment;
import tr.com.ixtenia.mobilonay.model.RequestModel.AttachmentList;
import tr.com.ixtenia.mobilonay.model.RequestModel.Request;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestDescription;
import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.util.BadgeHelper;
import tr.com.ixtenia.mobilonay.util.DateFormatter;
import tr.com.ixtenia.mobilonay.util.Logger;
import tr.com.ixtenia.mobilonay.util.Preferences;

/**
 * The activity is itself a ServiceCallback, so its onSuccess and onError handle the
 * attachment-content download started in onAttachmentClicked. Approve and operation calls use
 * their own anonymous callbacks instead.
 */
public class RequestActivity extends AppCompatActivity implements ServiceLauncher.ServiceCallback {
    /**
     * The request being shown. It is taken from the intent extras and is changed in place by the
     * decision methods before being sent, stored and passed on to the restarted screen.
     */
    private Request request;
    private Context context;
    /**
     * Grid cursor for the next attachment card. refreshView moves column from 0 to 2 and then
     * wraps to the next row. addAttachmentView reads both fields to place each card.
     */
    private int column = 0;
    private int row;
    /**
     * The attachment whose content is being opened. The activity-level onSuccess depends on it
     * being set before the content download starts.
     */
    private Attachment selectedAttachment;
    /**
     * Mirrors whether the fab menu is expanded. Only openFabMenu and closeFabMenu change it, and
     * onBackPressed and onFabToggleClicked branch on it.
     */
    boolean isFabMenuOpen = false;
    TextView descImage;
    private FabMenu fabMenu;
    LinearLayout formLayout;
    /**
     * A single shared progress dialog manager. Every service call shows it, and every callback
     * dismisses it unless the activity is already destroyed.
     */
    final ProgressDialogManager progressHelper = ProgressDialogManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_new);
        this.context = this;
        // The container that refreshView fills with headers, description rows and the attachment
        // grid. It is also dimmed while the fab menu is open.
        this.formLayout = findViewById(R.id.request_form_layout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra key "Request" must match the key refreshView(true) uses when it restarts
            // this screen.
            request = (Request) extras.getSerializable("Request");
        }

        this.descImage = findViewById(R.id.desc_img);

        // setupFab reads request.getOperations(), so it has to run after the request is read from
        // the extras.
        setupFab();

        // Passing false builds the form in this instance without restarting the activity.
        refreshView(false);
    }

    //region FormView
    private void refreshView(boolean force) {
        // When force is true, this instance finishes and a fresh one is started with the current
        // request, so the updated state is redrawn from scratch. The rest of the method still runs
        // on this finishing instance, with the grid cursor reset.
        if (force) {
            finish();
            {
                Intent i = new Intent(RequestActivity.this, RequestActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("Request", request);
                i.putExtras(b);
                startActivity(i);
            }
            this.row = 0;
            this.column = 0;
        }


        // With no logged-in user, credentials, the badge count and the database instance are
        // cleared. The whole task is then replaced with LoginActivity.
        if (MobilOnayApplication.getInstance().getCurrentUser() == null) {
            Preferences.clearCredentials();
            BadgeHelper.updateBadge(MobilOnayApplication.getInstance().getApplicationContext(), 0);
            DatabaseHelper.getInstance().clearInstance();
            Intent intent = new Intent(RequestActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        ((TextView) findViewById(R.id.txt_requester)).setText(request.getRequesterFullName());

        // The attorney giver row is shown only when the request's approver is not the current
        // user's e-mail. In that case the request reached this user through the attorney giver
        // named here.
        if (MobilOnayApplication.getInstance().getCurrentUser() != null) {
            try {
                User tmpUser = User.Get();
                if (!request.getApprover().equals(tmpUser.geteMail())) {
                    findViewById(R.id.attorney_giver_area).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.attorney_giver_text)).setText(request.getAttorneyGiverName());
                } else {
                    findViewById(R.id.attorney_giver_area).setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // A failure while loading the user is only logged, so the attorney giver row keeps
                // whatever visibility the layout gives it.
                Logger.logError(ex.getMessage());
            }
        } else {
            Intent intent = new Intent(RequestActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        ((TextView) findViewById(R.id.txt_time)).setText(DateFormatter.formatForDisplay(request.getRequestDate()));
        ((TextView) findViewById(R.id.txt_no)).setText(request.getReferanceDocument());

        // The description image and approver text appear only when the stored user name differs
        // from the approver. The status branches below run afterwards and may overwrite desc_tct
        // again.
        if (Preferences.getUname().equals(request.getApprover())) {
            descImage.setVisibility(View.GONE);
        } else {
            descImage.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.desc_tct)).setText(request.getApprover());
        }

        // Status is compared to enum ordinals, so the order of Request.StatusType must match the
        // integer codes stored on the request.
        if (request.getStatus() == Request.StatusType.APPROVED.ordinal()) {
            ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_approved);
            ((TextView) findViewById(R.id.txt_confirmation_status)).setText(R.string.accepted);
            ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.accepted_approval));
            // For approved and waiting requests the operation description area is hidden and
            // desc_tct is cleared. A denied request shows its operation description there instead.
            findViewById(R.id.operation_description_layout).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.desc_tct)).setText("");
        } else if (request.getStatus() == Request.StatusType.DENIED.ordinal()) {
            ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_canceled);
            ((TextView) findViewById(R.id.txt_confirmation_status)).setText(R.string.denied);
            ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.canceled_approval));
            findViewById(R.id.operation_description_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.desc_tct)).setText(request.getOperationDescription());
        } else if (request.getStatus() == Request.StatusType.WAITING.ordinal()) {
            ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_waiting);
            ((TextView) findViewById(R.id.txt_confirmation_status)).setText(R.string.waitin_approval);
            ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.waiting_approval));
            findViewById(R.id.operation_description_layout).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.desc_tct)).setText("");
        } else {
            // Any other status is treated as a request-specific operation code. The matching
            // operation's name and color are used, and if several operations share the code, the
            // last one wins. If none match, the status views keep their layout defaults.
            if (request != null) {
                for (int i = 0; i < request.getOperations().size(); i++) {
                    if (request.getOperations().get(i).getStatusCode() == request.getStatus()) {
                        switch (request.getOperations().get(i).getColor()) {
                            case DEFAULT:
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setText(request.getOperations().get(i).getOperationName());
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.operation_default));
                                ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_completed_default);
                                break;
                            case BLUE:
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setText(request.getOperations().get(i).getOperationName());
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.operation_blue));
                                ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_completed_blue);
                                break;
                            case RED:
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setText(request.getOperations().get(i).getOperationName());
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.operation_red));
                                ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_completed_red);
                                break;
                            case GRAY:
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setText(request.getOperations().get(i).getOperationName());
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.operation_gray));
                                ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_completed_gray);
                                break;
                            case YELLOW:
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setText(request.getOperations().get(i).getOperationName());
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.operation_yellow));
                                ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_completed_yellow);
                                break;
                            case GREEN:
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setText(request.getOperations().get(i).getOperationName());
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.operation_green));
                                ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_completed_green);
                                break;
                            case PURPLE:
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setText(request.getOperations().get(i).getOperationName());
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.operation_purple));
                                ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_completed_purple);
                                break;
                            case ULTRAMARINE:
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setText(request.getOperations().get(i).getOperationName());
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.operation_ultramarine));
                                ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_completed_ultramarine);
                                break;
                            // Any color with no case of its own gets an empty status text with the
                            // default color and icon.
                            default:
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setText("");
                                ((TextView) findViewById(R.id.txt_confirmation_status)).setTextColor(context.getResources().getColor(R.color.operation_default));
                                ((ImageView) findViewById(R.id.img_status)).setImageResource(R.drawable.ic_completed_default);
                                break;
                        }
                    }
                }
            }
        }


        Comparator<RequestDescription> comparator = (lhs, rhs) -> lhs.getLineNumber() - rhs.getLineNumber();

        Collections.sort(request.getDescriptions(), comparator);

        for (RequestDescription description : request.getDescriptions()) {

            // Type 0 marks a section header, and every other type is drawn as a styled text row.
            if (description.getType() == 0) {
                addHeader(formLayout, description.getData());
            } else {
                addDescriptionView(formLayout, description);
            }
        }

        // The attachment section, with its "Ekler" header and grid, is only added when at least
        // one attachment exists.
        if (request.getAttachments().size() > 0) {
            addHeader(formLayout, "Ekler");
            GridLayout attachmentGrid = createAttachmentGrid(formLayout);

            for (Attachment attachment : request.getAttachments()) {

                // Wraps to a new row after three cards. With four attachments, the cards go to
                // (row 0, column 0), (0, 1), (0, 2) and then (1, 0).
                if (column == 3) {
                    column = 0;
                    row++;
                }
                addAttachmentView(attachment, attachmentGrid);
                column++;
            }
        }
    }

    /**
     * Appends a full-width header strip with vertically centred title text to parent. Its height
     * and text size come from dimension resources, and the padding is in raw pixels.
     */
    private void addHeader(LinearLayout parent, String title) {
        RelativeLayout headerRelative = new RelativeLayout(this.context);

        headerRelative.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
        headerRelative.setBackground(ContextCompat.getDrawable(this.context, R.drawable.header_background));

        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.confirmation_list_header_height));

        headerRelative.setLayoutParams(headerLayoutParams);
        headerRelative.setPaddingRelative(25, 0, 25, 0);
        headerRelative.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());

        TextView headerText = new TextView(this.context);
        headerText.setText(title);
        headerText.setTextColor(ContextCompat.getColor(this.context, R.color.backgroundColor));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.confirmation_list_header_text_size));

        RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        headerTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerText.setLayoutParams(headerTextParams);

        headerRelative.addView(headerText);

        parent.addView(headerRelative);
    }

    /**
     * Builds one clickable card for an attachment, with a file-type icon centred and the name on
     * one ellipsized line along the bottom. The card is placed at the current row and column
     * cursor.
     */
    private void addAttachmentView(Attachment attachedFile, GridLayout attachmentGrid) {

        CardView cardView = new CardView(this.context);
        GridLayout.LayoutParams cardLayoutParams = new GridLayout.LayoutParams();

        cardLayoutParams.setMargins(5, 5, 5, 5);

        int width = getWindowManager().getDefaultDisplay().getWidth();

        // Splits the display width evenly across the grid columns after taking 20 px per column
        // for margins. On a 1080 px display with 3 columns, each card is (1080 - 60) / 3 = 340 px
        // wide.
        cardLayoutParams.width = (width - (attachmentGrid.getColumnCount() * 20)) / attachmentGrid.getColumnCount();
        // The card height is a fixed 200 px, whatever the screen density.
        cardLayoutParams.height = 200;
        cardLayoutParams.columnSpec = GridLayout.spec(this.column);
        cardLayoutParams.rowSpec = GridLayout.spec(this.row);
        cardLayoutParams.setGravity(Gravity.CENTER);
        cardView.setLayoutParams(cardLayoutParams);
        cardView.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
        // Each card captures its own attachment, so a tap opens exactly that file.
        cardView.setOnClickListener(view -> onAttachmentClicked(attachedFile, view));

        RelativeLayout relativeLayout = new RelativeLayout(this.context);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        ImageView fileImage = new ImageView(this.context);


        fileImage.setImageDrawable(FileIcons.getFileIcon(attachedFile.getName(), this));

        RelativeLayout.LayoutParams fileImageLayoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.file_width_height),
                (int) getResources().getDimension(R.dimen.file_width_height));

        fileImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        fileImage.setLayoutParams(fileImageLayoutParams);

        TextView fileName = new TextView(this.context);
        fileName.setSingleLine();
        fileName.setEllipsize(TextUtils.TruncateAt.END);
        fileName.setText(attachedFile.getName());
        fileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        fileName.setPadding(10, 0, 10, 0);

        RelativeLayout.LayoutParams fileNameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fileNameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        fileNameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewLayoutParams.setMargins(0, 0, 0, 20);

        fileName.setLayoutParams(fileNameLayoutParams);
        relativeLayout.addView(fileImage);
        relativeLayout.addView(fileName);

        cardView.addView(relativeLayout);
        attachmentGrid.addView(cardView);
    }

    /**
     * Creates a three-column grid sized to the attachment count and adds it to parent.
     */
    private GridLayout createAttachmentGrid(LinearLayout parent) {
        GridLayout attachmentGrid = new GridLayout(this.context);
        attachmentGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        attachmentGrid.setColumnCount(3);

        // Rounds the row count up to whole rows. Six attachments give 2 rows, and seven give 7 / 3
        // + 1 = 3 rows.
        if ((request.getAttachments().size() % 3) == 0) {
            attachmentGrid.setRowCount(request.getAttachments().size() / 3);
        } else {
            attachmentGrid.setRowCount((request.getAttachments().size() / 3) + 1);
        }

        attachmentGrid.setPaddingRelative(10, 10, 10, 10);
        attachmentGrid.setOrientation(GridLayout.HORIZONTAL);
        attachmentGrid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        attachmentGrid.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());

        parent.addView(attachmentGrid);

        return attachmentGrid;
    }

    /**
     * Appends one description line as a 17sp text row, with its color and style taken from the
     * description.
     */
    private void addDescriptionView(LinearLayout parent, RequestDescription description) {
        // Create a RelativeLayout
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(8, 8, 8, 12);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.setPadding(20, 5, 20, 5);

        // Create a TextView
        TextView descriptionText = new TextView(this.context);
        descriptionText.setText(description.getData());

        // Only DEFAULT, RED, BLUE and GRAY get their own color. Any other value falls back to
        // black.
        switch (description.getColor()) {
            case DEFAULT:
                descriptionText.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                break;
            case RED:
                descriptionText.setTextColor(Color.RED);
                break;
            case BLUE:
                descriptionText.setTextColor(Color.BLUE);
                break;
            case GRAY:
                descriptionText.setTextColor(Color.GRAY);
                break;
            default:
                descriptionText.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                break;
        }

        // The style is applied on top of the TextView's current typeface, so only its weight or
        // slant changes.
        switch (description.getTypography()) {
            case NORMAL:
                descriptionText.setTypeface(descriptionText.getTypeface(), Typeface.NORMAL);
                break;
            case BOLD:
                descriptionText.setTypeface(descriptionText.getTypeface(), Typeface.BOLD);
                break;
            case ITALIC:
                descriptionText.setTypeface(descriptionText.getTypeface(), Typeface.ITALIC);
                break;
            default:
                descriptionText.setTypeface(descriptionText.getTypeface(), Typeface.NORMAL);
                break;
        }
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewLayoutParams.setMargins(0, 5, 0, 5);
        descriptionText.setLayoutParams(textViewLayoutParams);
        relativeLayout.addView(descriptionText);
        relativeLayout.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
        parent.addView(relativeLayout);
    }
    //endregion

    //region Fab
    private void setupFab() {
        // The menu is anchored to the coordinator layout so its items can be laid out over the
        // form.
        this.fabMenu = new FabMenu(this, findViewById(R.id.request_coord_layout));

        // A request with no custom operations gets two fixed items: index 0 approves and index 1
        // denies. Those indices are bound to the listeners right after the main button is added.
        if (request.getOperations().isEmpty()) {
            fabMenu.addMenuItem(R.color.acceptGreen, R.drawable.ic_check_white_24dp, 3, DateFormatter.dpToPixels(20, this.context), "Onay");
            fabMenu.addMenuItem(R.color.denyRed, R.drawable.ic_close_white_24dp, 3, DateFormatter.dpToPixels(20, this.context), "Ret");
            fabMenu.addMainButton(R.color.colorPrimary, R.drawable.ic_fab_default, 5, DateFormatter.dpToPixels(20, this.context));
            fabMenu.getMenuItems().get(0).setOnClickListener(view -> onApproveClicked(view));
            fabMenu.getMenuItems().get(1).setOnClickListener(view -> onDenyClicked(view));
        } else {
            // With custom operations, each operation adds one menu item in list order, so menu
            // item i stands for operation i.
            for (int i = 0; i < request.getOperations().size(); i++) {
                switch (request.getOperations().get(i).getColor()) {
                    case DEFAULT:
                        fabMenu.addMenuItem(R.color.backgroundColor, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, this.context), request.getOperations().get(i).getOperationName());
                        break;
                    case BLUE:
                        fabMenu.addMenuItem(R.color.operation_blue, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, this.context), request.getOperations().get(i).getOperationName());
                        break;
                    case RED:
                        fabMenu.addMenuItem(R.color.operation_red, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, this.context), request.getOperations().get(i).getOperationName());
                        break;
                    case GRAY:
                        fabMenu.addMenuItem(R.color.operation_gray, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, this.context), request.getOperations().get(i).getOperationName());
                        break;
                    case YELLOW:
                        fabMenu.addMenuItem(R.color.operation_yellow, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, this.context), request.getOperations().get(i).getOperationName());
                        break;
                    case GREEN:
                        fabMenu.addMenuItem(R.color.operation_green, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, this.context), request.getOperations().get(i).getOperationName());
                        break;
                    case PURPLE:
                        fabMenu.addMenuItem(R.color.operation_purple, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, this.context), request.getOperations().get(i).getOperationName());
                        break;
                    case ULTRAMARINE:
                        fabMenu.addMenuItem(R.color.operation_ultramarine, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, this.context), request.getOperations().get(i).getOperationName());
                        break;
                    default:
                        fabMenu.addMenuItem(R.color.backgroundColor, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, this.context), request.getOperations().get(i).getOperationName());
                        break;
                }

                // The loop variable is copied into an effectively final local because the lambda
                // below must capture a value that does not change.
                int operationIndex = i;

                fabMenu.getMenuItems().get(i).setOnClickListener(view -> onOperationClicked(operationIndex, view));
            }

            fabMenu.addMainButton(R.color.colorPrimary, R.drawable.ic_fab_default, 10, DateFormatter.dpToPixels(20, this.context));
        }

        // Hides the whole menu unless the request is still waiting. Requests that are already
        // decided get no actions.
        updateFabVisibility();

        // The main button toggles the menu open and closed through onFabToggleClicked.
        fabMenu.getMainButton().setOnClickListener(view -> onFabToggleClicked(view));
    }

    private void closeFabMenu() {
        this.isFabMenuOpen = false;
        this.fabMenu.collapse();
    }

    /**
     * Onay işlemini tamamlar. Eğer onay isteği açıklama gerektiriyorsa; açıklama eklenebilmesi için
     * bir dialog açılır. Kullanıcı dialog'dan açıklamayı girdikten sonra istek sunucuya iletilir.
     *
     * @see InputDialog
     */
    private void onApproveClicked(View view) {

        // When no description is required, the approval is sent at once with a null description,
        // so any earlier operation description is kept. An empty note in the dialog shows a
        // warning and nothing is sent.
        if (request.getApprovalRequiresDescription()) {
            InputDialog.showInput(this.context, R.string.order_description_note, new InputDialog.InputListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onSave(String inputData) {
                    try {
                        if (inputData == null || inputData.equals("")) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(RequestActivity.this);
                            alertDialog.setMessage("Açıklama kısmı boş geçilemez");
                            alertDialog.setPositiveButton("Tamam", null);
                            alertDialog.show();
                        } else {
                            // Only a non-empty note reaches sendDecision, which stores it as the
                            // operation description.
                            sendDecision(true, inputData);
                        }
                    } catch (Exception e) {
                        Logger.logError(e.getMessage());
                    }
                }
            });
        } else {
            try {
                sendDecision(true, null);
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }
        }
    }

    /**
     * Ret işlemini tamamlar. Kullanıcı ret isteği sonrasında mutlaka bir açıklama girmek zorunda olduğu
     * için her ret isteği açıklama içerir. Kullanıcı dialog'dan açıklamayı girdikten sonra istek
     * sunucuya iletilir.
     *
     * @see InputDialog
     */
    private void onDenyClicked(View view) {
        InputDialog.showInput(this.context, R.string.order_description_note, new InputDialog.InputListener() {
            @Override
            public void onCancel() {
                // The callback can arrive after the activity is gone, and touching the dialog
                // manager then is skipped.
                if (isDestroyed())
                    return;
                progressHelper.dismissProgress();
            }

            @Override
            public void onSave(String inputData) {
                try {
                    // As on approval, an empty note is refused and the denial is not sent.
                    if (inputData == null || inputData.equals("")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RequestActivity.this);
                        alertDialog.setMessage("Açıklama kısmı boş geçilemez");
                        alertDialog.setPositiveButton("Tamam", null);
                        alertDialog.show();
                    } else {
                        sendDecision(false, inputData);
                    }
                } catch (Exception e) {
                    Logger.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * A value of 0 from getRequiresDescription means the operation is submitted at once. Any other
     * value first asks for a note, and that note is stored even when it is empty, unlike approve
     * and deny.
     */
    private void onOperationClicked(int childIndex, View view) {
        if (request.getOperations().get(childIndex).getRequiresDescription() == 0) {
            try {
                submitOperation(childIndex);
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }
        } else {
            InputDialog.showInput(this.context, R.string.order_description_note, new InputDialog.InputListener() {
                @Override
                public void onCancel() {
                    if (isDestroyed())
                        return;

                    if (progressHelper != null) {
                        progressHelper.dismissProgress();
                    }
                }

                @Override
                public void onSave(String inputData) {
                    request.setOperationDescription(inputData);
                    try {
                        submitOperation(childIndex);
                    } catch (Exception e) {
                        Logger.logError(e.getMessage());
                    }
                }
            });
        }

        // This runs for every operation click, before any dialog result arrives.
        Logger.logError("Child clicked");
    }

    /**
     * Opening the menu dims the form to 30% opacity so the menu items stand out. Closing it
     * restores full opacity.
     */
    private void onFabToggleClicked(View view) {
        if (!this.isFabMenuOpen) {
            formLayout.setAlpha(0.3F);
            openFabMenu();
        } else {
            formLayout.setAlpha(1F);
            closeFabMenu();
        }
    }

    /**
     * Without storage permission, the permission check is run again and the tap is otherwise
     * ignored.
     */
    private void onAttachmentClicked(Attachment attachedFile, View view) {
        final boolean hasStoragePermission = PermissionHelper.checkStoragePermissions(this);

        if (hasStoragePermission) {
            this.selectedAttachment = attachedFile;

            // When the stored record has no content, the content is downloaded first and the
            // activity-level onSuccess saves the file. Otherwise the stored content is saved to a
            // file at once.
            if (attachedFile.Get(attachedFile.getAttachmentId()).getContent() == null || attachedFile.Get(this.selectedAttachment.getAttachmentId()).getContent().equals("")) {
                progressHelper.showProgress(this);
                ServiceLauncher serviceLauncher = new ServiceLauncher();
                serviceLauncher.getAttachmentContent(attachedFile.getAttachmentId(), this.context);
            } else {
                AttachmentFiles.saveAttachment(this.context, attachedFile.Get(this.selectedAttachment.getAttachmentId()));
            }
        } else {
            PermissionHelper.checkStoragePermissions(this);
        }
    }

    private void openFabMenu() {
        this.isFabMenuOpen = true;
        this.fabMenu.expand();
    }

    /**
     * Only hides the menu and never shows it again. A request leaving the waiting state therefore
     * stays without actions on this screen.
     */
    private void updateFabVisibility() {
        if (request.getStatus() != Request.StatusType.WAITING.ordinal()) {
            this.fabMenu.hide();
        }
    }
    //endregion

    //region Service
    private void submitOperation(int selectedChild) throws Exception {
        // Applies a custom operation: the status becomes the operation's own status code, approved
        // is set to false, and the current user is recorded as operator before the request is
        // sent.
        User tmpUser = User.Get();
        progressHelper.showProgress(this);

        request.setStatus(request.getOperations().get(selectedChild).getStatusCode());
        request.setOperator(tmpUser.geteMail());
        request.setApproved(false);

        ServiceLauncher launcher = new ServiceLauncher();

        launcher.approve(request, this.context, new ServiceLauncher.ServiceCallback() {
            @Override
            public void onSuccess() {
                if (isDestroyed())
                    return;

                progressHelper.dismissProgress();
                request.setResponseDate(DateFormatter.formatForServer(new Date()));
                request.Update();

                refreshView(true);
                updateFabVisibility();
            }

            @Override
            public void onError(String message) {
                if (isDestroyed())
                    return;

                progressHelper.dismissProgress();
                request.setApproved(false);
                request.setStatus(0);

                ErrorDialog.showError(RequestActivity.this, message, "Uyarı", () -> onDialogClosed(message));
            }

            // Always sets the application flag and calls onBackPressed. If the message equals
            // error_response, the menu is still open, so that back press only closes the menu
            // instead of finishing.
            private void onDialogClosed(String message) {
                Logger.logError("Dialog Closed");

                if (!message.equals(getString(R.string.error_response))) {
                    closeFabMenu();
                }
                MobilOnayApplication.getInstance().setFlagSet(true);
                onBackPressed();
            }
        });
    }

    /**
     * Servis çağrısı gerçekleiştirir. Tamamlayın onay işleminin sonucunu bekler. İşlemin sonucuna bağlı
     * olarak bazı görsel öğeler güncellenir.
     *
     * @param isApproved  Onay veya ret işlemi yapıldığını belirtir
     * @param description Onu veya ret isteği için kullanıcı tarafından girilen açıklama
     */
    private void sendDecision(Boolean isApproved, String description) throws Exception {

        // Status is set to the APPROVED or DENIED ordinal to match isApproved. A null description
        // leaves the request's existing operation description unchanged.
        final User tmpUser = User.Get();

        request.setApproved(isApproved);
        request.setStatus(isApproved ? Request.StatusType.APPROVED.ordinal() : Request.StatusType.DENIED.ordinal());
        request.setOperator(tmpUser.geteMail());

        if (description != null) {
            request.setOperationDescription(description);
        }

        progressHelper.showProgress(this);
        ServiceLauncher launcher = new ServiceLauncher();

        launcher.approve(request, this.context, new ServiceLauncher.ServiceCallback() {
            @Override
            public void onSuccess() {
                if (isDestroyed())
                    return;

                progressHelper.dismissProgress();
                request.setResponseDate(DateFormatter.formatForServer(new Date()));
                request.Update();

                refreshView(true);
                updateFabVisibility();
            }

            // Failure rolls the approval fields back the same way as in submitOperation.
            @Override
            public void onError(String message) {
                if (isDestroyed())
                    return;

                progressHelper.dismissProgress();
                request.setApproved(false);
                request.setStatus(0);

                ErrorDialog.showError(RequestActivity.this, message, "Uyarı", () -> onDialogClosed(message));
            }

            // Unlike submitOperation, the screen is left only when the message differs from
            // error_response. For that message the user stays here with the menu unchanged.
            private void onDialogClosed(String message) {
                Logger.logError("Dialog Closed");

                if (!message.equals(getString(R.string.error_response))) {
                    closeFabMenu();
                    MobilOnayApplication.getInstance().setFlagSet(true);
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Completes the attachment download. The attachment is read again by id to get the stored
     * content, the request's attachment list is reloaded for the same request id, and the file is
     * then saved.
     */
    @Override
    public void onSuccess() {
        if (isDestroyed())
            return;

        progressHelper.dismissProgress();
        this.selectedAttachment = this.selectedAttachment.Get(this.selectedAttachment.getAttachmentId());

        AttachmentList attachmentList = AttachmentList.loadByRequestId(this.selectedAttachment.getRequestId());
        request.setAttachments(attachmentList);

        AttachmentFiles.saveAttachment(this.context, this.selectedAttachment);
    }

    @Override
    public void onError(String message) {
        if (isDestroyed())
            return;

        progressHelper.dismissProgress();
        ErrorDialog.showError(RequestActivity.this, message, "Uyarı", () -> {
            Logger.logError("Dialog closed");
        });
    }
    //endregion

    @Override
    public void onBackPressed() {
        // Back first collapses an open fab menu and restores the form's opacity. Only a second
        // back press finishes the activity.
        if (this.isFabMenuOpen) {
            closeFabMenu();
            formLayout.setAlpha(1F);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home button behaves like back, and the item is still passed on to the
        // superclass afterwards.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
