/*
 * Starts the app's API intent services from the UI and turns their numeric result codes into
 * success or error callbacks. Each public call checks connectivity first and reports an offline
 * message at once. Otherwise it packs its input into intent extras, attaches an ApiResultReceiver
 * under RECEIVER, and starts the service; the result comes back later through the caller's
 * Handler. A code of 200 means success, and any other code passes the bundle's Value text to
 * onError. The single listener field is shared by all calls, so a later call can take over results
 * still pending from an earlier one.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;
import tr.com.ixtenia.mobilonay.model.Attorney.AttorneyDTO;
import tr.com.ixtenia.mobilonay.model.MultipleApproveModel;
import tr.com.ixtenia.mobilonay.model.RequestModel.Request;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestDate;
import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.network.ApiResultReceiver;
import tr.com.ixtenia.mobilonay.util.BadgeHelper;
import tr.com.ixtenia.mobilonay.util.JsonUtils;
import tr.com.ixtenia.mobilonay.util.NetworkUtil;

public class ServiceLauncher {

    /**
     * Every public call overwrites this field. The private result handlers read it when a result
     * arrives, not when the call was made, so the newest caller gets the result. approve,
     * deleteAttorney and approveMultiple instead capture their own listener parameter.
     */
    public ServiceCallback listener;

    /**
     * Any non-200 code reports the Value string that the service put in the result bundle.
     */
    private void onCreateAttorneyResult(int resultCode, Bundle resultData) {
        if (resultCode == 200) {
            listener.onSuccess();
        } else {
            listener.onError(resultData.getString("Value"));
        }
    }

    private void onAttachmentResult(int resultCode, Bundle resultData) {
        if (resultCode == 200) {
            listener.onSuccess();
        } else if (resultCode == 502) {
            listener.onError("Kullanıcı Bulunamadı");
        } else {
            listener.onError(resultData.getString("Value"));
        }
    }

    private void onPastRequestsResult(int resultCode, Bundle resultData) {
        if (resultCode == 200) {
            listener.onSuccess();
        } else {
            listener.onError(resultData.getString("Value"));
        }
    }

    private void onRequestsResult(int resultCode, Bundle resultData) {

        if (resultCode == 200) {
            listener.onSuccess();
        } else {
            listener.onError(resultData.getString("Value"));
        }
    }

    private void onLoginResult(int resultCode, Bundle resultData) {

        if (resultCode == 200) {
            listener.onSuccess();
        } else {
            listener.onError(resultData.getString("Value"));
        }

    }

    private void onUpdateAttorneyResult(int resultCode, Bundle resultData) {
        if (resultCode == 200) {
            listener.onSuccess();
        } else {
            listener.onError(resultData.getString("Value"));
        }
    }

    /**
     * Approves one request by sending it as JSON under Ex_Approve; the result lambda uses the
     * listener parameter, which shadows the field.
     */
    public void approve(Request req, Context ctx, ServiceCallback listener) {
        this.listener = listener;
        try {
            if (NetworkUtil.isConnected()) {
                Intent intent = new Intent(ctx, ApproveService.class);
                // new Handler() binds to the calling thread's Looper, so the callback runs on that
                // thread, and the thread must have a Looper.
                ApiResultReceiver receiver = new ApiResultReceiver(new Handler());
                receiver.setCallback((resultCode, resultData) -> {

                    if (resultCode == 200) {
                        // One approval removes one pending item, so a count of 3 becomes 2, and
                        // the badge is redrawn with the new count.
                        MobilOnayApplication.getInstance().setPendingCount(MobilOnayApplication.getInstance().getPendingCount() - 1);

                        BadgeHelper.updateBadge(MobilOnayApplication.getInstance().getApplicationContext(), MobilOnayApplication.getInstance().getPendingCount());
                        listener.onSuccess();
                    } else {
                        listener.onError(resultData.getString("Value"));
                    }

                });

                intent.putExtra("Ex_Approve", JsonUtils.toJson(req));
                // A service built on ApiIntentService returns without making any request when
                // RECEIVER is missing, so this extra is required.
                intent.putExtra("RECEIVER", receiver);

                ctx.startService(intent);
            } else {
                // When offline, the error is reported synchronously and no service is started.
                listener.onError(MobilOnayApplication.getInstance().getString(R.string.no_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();

            // getMessage can be null, and in that case onError receives null.
            listener.onError(e.getMessage());
        }

    }

    public void createAttorney(AttorneyDTO attDTO, Context ctx) {
        // The cast runs before the try, so a Context that is not a ServiceCallback throws
        // ClassCastException to the caller instead of reaching onError.
        listener = (ServiceCallback) ctx;
        try {
            if (NetworkUtil.isConnected()) {
                Intent intent = new Intent(ctx, CreateAttorneyService.class);
                ApiResultReceiver receiver = new ApiResultReceiver(new Handler());
                receiver.setCallback((resultCode, resultData) -> onCreateAttorneyResult(resultCode, resultData));

                // createAttorney and updateAttorney send JSON under Attorney, while deleteAttorney
                // sends only the raw id under the same key.
                intent.putExtra("Attorney", JsonUtils.toJson(attDTO));
                intent.putExtra("RECEIVER", receiver);

                ctx.startService(intent);
            } else {
                // The attorney, attachment and login calls use the required_online text when
                // offline; the request-related calls use no_connection.
                listener.onError(MobilOnayApplication.getInstance().getString(R.string.required_online));
            }
        } catch (Exception e) {
            e.printStackTrace();

            listener.onError(e.getMessage());
        }

    }

    public void deleteAttorney(String attId, Context ctx, ServiceCallback listener) {
        this.listener = listener;
        try {
            if (NetworkUtil.isConnected()) {
                Intent intent = new Intent(ctx, DeleteAttorneyService.class);
                ApiResultReceiver receiver = new ApiResultReceiver(new Handler());
                receiver.setCallback((resultCode, resultData) -> {
                    if (resultCode == 200) {
                        listener.onSuccess();
                    } else {
                        listener.onError(resultData.getString("Value"));
                    }
                });

                intent.putExtra("Attorney", attId);
                intent.putExtra("RECEIVER", receiver);

                ctx.startService(intent);
            } else {
                listener.onError(MobilOnayApplication.getInstance().getString(R.string.required_online));
            }
        } catch (Exception e) {
            e.printStackTrace();

            listener.onError(e.getMessage());
        }

    }

    public void getAttachmentContent(String attachmentId, Context ctx) {
        listener = (ServiceCallback) ctx;
        try {
            if (NetworkUtil.isConnected()) {
                Intent intent = new Intent(ctx, GetAttachmentsContentService.class);
                ApiResultReceiver receiver = new ApiResultReceiver(new Handler());
                receiver.setCallback((resultCode, resultData) -> onAttachmentResult(resultCode, resultData));

                intent.putExtra("attachmentId", attachmentId);
                intent.putExtra("RECEIVER", receiver);

                ctx.startService(intent);
            } else {
                listener.onError(MobilOnayApplication.getInstance().getString(R.string.required_online));
            }
        } catch (Exception e) {
            e.printStackTrace();

            listener.onError(e.getMessage());
        }
    }

    public void getPastRequests(Context ctx, RequestDate date) {
        listener = (ServiceCallback) ctx;
        try {
            if (NetworkUtil.isConnected()) {
                Intent intent = new Intent(ctx, PastRequestService.class);
                ApiResultReceiver receiver = new ApiResultReceiver(new Handler());
                receiver.setCallback((resultCode, resultData) -> onPastRequestsResult(resultCode, resultData));

                intent.putExtra("approver",User.Get().geteMail());
                // ordinal() sends the enum constant's position, so reordering RequestDate's
                // constants changes the number the server receives.
                intent.putExtra("before", date.ordinal());
                intent.putExtra("RECEIVER", receiver);

                ctx.startService(intent);

            } else {
                listener.onError(MobilOnayApplication.getInstance().getString(R.string.no_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();

            listener.onError(e.getMessage());
        }
    }

    public void getRequests(Context ctx) {
        listener = (ServiceCallback) ctx;
        try {
            if (NetworkUtil.isConnected()) {
                Intent intentFetch = new Intent(ctx, RequestService.class);
                ApiResultReceiver receiverFetch = new ApiResultReceiver(new Handler());
                receiverFetch.setCallback((resultCode, resultData) -> onRequestsResult(resultCode, resultData));

                intentFetch.putExtra("approver", User.Get().geteMail());
                intentFetch.putExtra("RECEIVER", receiverFetch);

                // onSuccess carries no data: RequestService has already saved the list and updated
                // the pending count before it sends 200.
                ctx.startService(intentFetch);
            } else {
                listener.onError(MobilOnayApplication.getInstance().getString(R.string.no_connection));
            }

        } catch (Exception e) {
            e.printStackTrace();

            listener.onError(e.getMessage());
        }
    }

    public void login(String username, String password, Context ctx) {
        listener = (ServiceCallback) ctx;
        try {
            if (NetworkUtil.isConnected()) {

                Intent intent = new Intent(ctx, LoginService.class);
                ApiResultReceiver receiver = new ApiResultReceiver(new Handler());
                receiver.setCallback((resultCode, resultData) -> onLoginResult(resultCode, resultData));

                intent.putExtra("username", username);
                intent.putExtra("password", password);
                intent.putExtra("RECEIVER", receiver);

                ctx.startService(intent);
            } else {
                listener.onError(MobilOnayApplication.getInstance().getString(R.string.required_online));
            }

        } catch (Exception e) {
            e.printStackTrace();

            listener.onError(e.getMessage());
        }

    }

    public void approveMultiple(MultipleApproveModel request, Context ctx, ServiceCallback listener) {
        this.listener = listener;
        try {
            if (NetworkUtil.isConnected()) {

                Intent intent = new Intent(ctx, MultipleApproveService.class);
                ApiResultReceiver receiver = new ApiResultReceiver(new Handler());
                receiver.setCallback((resultCode, resultData) -> {
                    // Only 200 reaches onSuccess; any other code brings the server's message.
                    if (resultCode == 200) {
                        listener.onSuccess();
                    } else {
                        listener.onError(resultData.getString("Value"));
                    }

                    Log.i("TAG", "multipleApprove: ");
                });

                intent.putExtra("RECEIVER", receiver);
                // The batch goes as JSON under EXTRA_MULTIPLE_APPROVE; unlike approve, a
                // successful batch does not change the pending count here.
                intent.putExtra("EXTRA_MULTIPLE_APPROVE", JsonUtils.toJson(request));

                ctx.startService(intent);
            } else {
                // This path reads the offline text through ctx instead of through the application
                // instance.
                listener.onError(ctx.getString(R.string.no_connection));
            }

        } catch (Exception e) {
            e.printStackTrace();

            listener.onError(e.getMessage());
        }
    }

    /**
     * Setting the field has no effect on the lambdas that captured their own listener parameter.
     */
    public void setListener(ServiceCallback listener) {
        this.listener = listener;
    }

    public void updateAttorney(Attorney attorney, Context ctx) {
        listener = (ServiceCallback) ctx;
        try {
            if (NetworkUtil.isConnected()) {
                Intent intent = new Intent(ctx, UpdateAttorneyService.class);
                ApiResultReceiver receiver = new ApiResultReceiver(new Handler());
                receiver.setCallback((resultCode, resultData) -> onUpdateAttorneyResult(resultCode, resultData));

                intent.putExtra("Attorney", JsonUtils.toJson(attorney));
                intent.putExtra("RECEIVER", receiver);

                ctx.startService(intent);
            } else {
                listener.onError(MobilOnayApplication.getInstance().getString(R.string.required_online));
            }
        } catch (Exception e) {
            e.printStackTrace();

            listener.onError(e.getMessage());
        }

    }

    /**
     * Neither callback carries result data beyond the error text.
     */
    public interface ServiceCallback {

        void onSuccess();

        void onError(String message);
    }
}
