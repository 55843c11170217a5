/*
 * Saves Base64 attachments into one folder on shared external storage, opens them in another app,
 * and prunes old files from that folder. saveAttachment maps the name's extension to a MIME type,
 * asks for storage access, makes the folder with createExternalDirectory, and writes the decoded
 * bytes at most once per attachment id and name. It then calls openFile, which builds a content or
 * file URI depending on the API level. deleteOldFiles walks the same folder with
 * listFilesRecursively, and both paths take the folder name from one string resource.
 */
package tr.com.ixtenia.mobilonay.components;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.model.RequestModel.Attachment;
import tr.com.ixtenia.mobilonay.util.DateFormatter;
import tr.com.ixtenia.mobilonay.util.Logger;

public class AttachmentFiles {

    //region Variables
    private static String[] storagePermissions =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    //endregion

    //region Private Methods
    private static void openFile(File file, Context context, String type) {
        // Check for SDK Version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext()
                    .getPackageName() + ".provider", file);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Throws ActivityNotFoundException when no installed app handles the given type.
            context.startActivity(intent);
        } else {
            // Below API 24 a plain file URI is accepted, and NO_HISTORY finishes the viewer as
            // soon as the user leaves it.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(
                    android.net.Uri.fromFile(file), type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        }
    }
    //endregion

    //region Public Static Methods
    //region Directory Operations
    public static boolean createExternalDirectory(String folderName) {
        // Returns true when the folder already exists or mkdirs creates it with any missing
        // parents, and false when creation fails; saveAttachment ignores the result.
        boolean result = false;
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            result = folder.mkdirs();
        } else {
            result = true;
        }

        return result;
    }


    static public void deleteOldFiles(Context context) {
        // Deletes every regular file under the folder whose last-modified time is older than one
        // day; directories stay even when emptied. Any exception, including the one raised when
        // the folder does not exist yet, is only logged.
        try {
            File root = new File(Environment.getExternalStorageDirectory(),
                    context.getString(R.string.mos_extension_folder_name));

            ArrayList<File> allFiles = listFilesRecursively(root);
            for (File f : allFiles) {

                long date = f.lastModified();
                Calendar cal = Calendar.getInstance();
                // The cutoff is recomputed for each file; run at 10:00 Tuesday, a file changed at
                // 09:59 Monday is deleted and one changed at 10:01 Monday is kept.
                cal.add(Calendar.DAY_OF_YEAR, -1);
                Date olderDate = cal.getTime();

                Date fileDate = new Date(date);
                if (fileDate.before(olderDate)) {
                    f.delete();
                }
            }
        } catch (Exception ex) {
            Logger.logError("Directory not yet created");
        }
    }

    private static ArrayList<File> listFilesRecursively(File file) {
        // Walks the tree with an explicit stack instead of recursion and returns only
        // non-directory files, in no sorted order; a null root gives null. The root must be an
        // existing, readable directory, since the loop iterates listFiles directly.
        if (file == null) return null;
        ArrayList<File> lf = new ArrayList<File>();
        Stack<File> stack = new Stack<File>();
        stack.clear();
        stack.push(file);
        while (!stack.isEmpty()) {
            File entry = stack.pop();
            for (File secondFile : entry.listFiles()) {
                if (secondFile.isDirectory()) {
                    stack.push(secondFile);
                } else {
                    lf.add(secondFile);
                }

            }
        }
        return new ArrayList<File>(lf);
    }
    //endregion

    public static void saveAttachment(Context context, Attachment attachment) {

        // Nothing happens when the attachment has no content. Decoding runs before the type check,
        // so malformed Base64 throws IllegalArgumentException even for an unsupported type.
        if (attachment.getContent() != null) {

            FileOutputStream fos = null;
            String docName;
            String extension;
            String type;
            byte[] decodedBytes = Base64.decode(attachment.getContent(), Base64.DEFAULT);

            docName = attachment.getName();

            extension = DateFormatter.getExtension(attachment.getName());

            // Matches the extension exactly as returned, with its leading dot; a value in another
            // case, such as ".PDF", falls to the default and the file is skipped.
            switch (extension) {
                case ".jpeg":
                case ".jpg":
                    type = "image/jpeg";
                    docName = attachment.getName();
                    break;
                case ".png":
                    type = "image/png";
                    docName = attachment.getName();
                    break;
                case ".pdf":
                    type = "application/pdf";
                    docName = attachment.getName();
                    break;
                case ".doc":
                    type = "application/msword";
                    docName = attachment.getName();
                    break;
                case ".docx":
                    type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                    docName = attachment.getName();
                    break;
                case ".ppt":
                    type = "application/vnd.ms-powerpoint";
                    docName = attachment.getName();
                    break;
                case ".pptx":
                    type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                    docName = attachment.getName();
                    break;
                case ".xls":
                    type = "application/vnd.ms-excel";
                    docName = attachment.getName();
                    break;
                case ".xlsx":
                    type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                    docName = attachment.getName();
                    break;
                case ".txt":
                    type = "text/plain";
                    docName = attachment.getName();
                    break;
                default:
                    type = "";
                    docName = "tempDocument.aa1";
            }

            // A type not listed above is neither saved nor opened.
            if (docName.equals("tempDocument.aa1")) return;

            File requestedFile = null;
            try {
                // requestPermissions only shows the prompt and returns at once, so the save
                // continues without waiting for the answer. If access is still missing, opening
                // the stream fails and the method returns without a file.
                requestStoragePermission(context);

                //Create directory for Mobilonay on external storage
                AttachmentFiles.createExternalDirectory(context.getString(R.string.mos_extension_folder_name));

                // Id and name are joined with no separator: id 12 and name a.pdf give
                // <folder>/12a.pdf, so the same name under two ids gives two files.
                String first = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.mos_extension_folder_name) + "/" + attachment.getAttachmentId();
                String next = docName;
                String filePath = first + next;
                requestedFile = new File(filePath);

                File baseFolder = new File(Environment.getExternalStorageDirectory(),
                        context.getString(R.string.mos_extension_folder_name));
                // Rejects a name whose resolved path leaves the folder, such as one with ../
                // segments. The added separator keeps a sibling folder, whose name merely starts
                // with this folder's name, from passing.
                if (!requestedFile.getCanonicalPath()
                        .startsWith(baseFolder.getCanonicalPath() + File.separator)) {
                    return;
                }

                //If the file is opened before it will be opened directly without saving again
                if (requestedFile.exists()) {
                    // An existing file is reused without rewriting, so new content under the same
                    // id and name is not written.
                    openFile(requestedFile, context, type);
                    return;
                }

                fos = new FileOutputStream(requestedFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The file could not be created, so there is nothing to write or open
            if (fos == null) return;

            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bos.write(decodedBytes);
            } catch (IOException e) {
                e.printStackTrace();
                // A partly written file is not opened or kept, so the next open writes it again.
                requestedFile.delete();
                return;
            } finally {
                // Runs on both paths, flushing the buffer and closing fos; a close failure is only
                // printed.
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //region OpenFile
            openFile(requestedFile, context, type);
            //endregion
        }
    }
    //endregion

    public static void requestStoragePermission(Context context) {
        // Checks only write access but asks for read and write together, with request code 1. The
        // context must be an Activity for the cast, and the answer arrives in that Activity's
        // onRequestPermissionsResult.
        int permission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    storagePermissions,
                    1
            );
        }
    }
}
