package tr.com.ixtenia.mobilonay.components;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    //region Variables
    private static String[] storagePermissions =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    //endregion

    //region Public Static Methods
    public static boolean checkStoragePermissions(Activity activity) {
        // Check if we have read or write permission
        int writePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // If we don't, then ask system to request permissions.
        if ((writePermission != PackageManager.PERMISSION_GRANTED) ||
                readPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    storagePermissions,
                    1
            );
        }

        // Return true if permissions are granted.
        return (writePermission == PackageManager.PERMISSION_GRANTED) &&
                (readPermission == PackageManager.PERMISSION_GRANTED);
    }

    //endregion
}
