/*
 * Holds an email string and an endpointArn string as a mutable pair, read and written through
 * plain accessors that do no checks.
 */
package tr.com.ixtenia.mobilonay.model;

public class AmazonModel {
    private String email;
    private String endpointArn;

    public String getEmail() {
        return email;
    }

    public String getEndpointArn() {
        return endpointArn;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndpointArn(String endpointArn) {
        this.endpointArn = endpointArn;
    }
}
