/*
 * Keeps one static, mutable list of Request objects that any code in the process can read or
 * change.
 */
package tr.com.ixtenia.mobilonay.model;

import java.util.ArrayList;
import java.util.List;

import tr.com.ixtenia.mobilonay.model.RequestModel.Request;

public class Constants {
    public static List<Request> requests = new ArrayList<>();

    public final class FILE_EXTENSIONS {

    }

    public final class SERVICE {

    }
}
