/*
 * Converts any object to JSON with a new Jackson ObjectMapper per call and logs the text at error
 * level. On failure it logs the message and returns a single space.
 */
package tr.com.ixtenia.mobilonay.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtils {
    public static String toJson(Object object){
        String jsonInString = " ";
        try {
            ObjectMapper mapper = new ObjectMapper();
            jsonInString = mapper.writeValueAsString(object);
            Logger.logError(jsonInString);
        } catch (IOException e) {
            Logger.logError(e.getMessage());
        }
        return jsonInString;
    }
}
