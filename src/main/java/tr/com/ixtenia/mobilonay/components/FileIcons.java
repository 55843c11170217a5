package tr.com.ixtenia.mobilonay.components;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import tr.com.ixtenia.mobilonay.R;

/*** This is helper class for getting icon according to file type.*/
public class FileIcons {

    /**
     * This method returns icon according to file type
     *
     * @param docName name of the file
     * @param context the context
     * @return related icon
     */

    public static Drawable getFileIcon(String docName, Context context) {

        String format = docName.substring(docName.lastIndexOf('.') + 1);

        if (format.equalsIgnoreCase("jpg"))
            return ContextCompat.getDrawable(context, R.drawable.ic_jpg);

        if (format.equalsIgnoreCase("png"))
            return ContextCompat.getDrawable(context, R.drawable.ic_png);

        if (format.equalsIgnoreCase("pdf"))
            return ContextCompat.getDrawable(context, R.drawable.ic_pdf);

        if (format.equalsIgnoreCase("xls") || format.equalsIgnoreCase("xlsx"))
            return ContextCompat.getDrawable(context, R.drawable.ic_xls);

        if (format.equalsIgnoreCase("doc") || format.equalsIgnoreCase("docx"))
            return ContextCompat.getDrawable(context, R.drawable.ic_doc);

        if (format.equalsIgnoreCase("txt"))
            return ContextCompat.getDrawable(context, R.drawable.ic_txt);

        if (format.equalsIgnoreCase("ppt") || format.equalsIgnoreCase("pptx"))
            return ContextCompat.getDrawable(context, R.drawable.ic_ppt);

        return ContextCompat.getDrawable(context, R.drawable.empty_folder);
    }

}
