package tr.com.ixtenia.mobilonay.network;

/**
 * The HTTP methods the API is called with; ApiRequest sends the constant's name.
 */
public enum HttpMethod {
    GET,
    POST
}
