/*
 * Carries an attorney's receiver email, giver email, start date and end date as strings, without
 * the id or the database access that Attorney has. The values come in through the constructor or
 * the setters and are read back through the getters.
 */
package tr.com.ixtenia.mobilonay.model.Attorney;

public class AttorneyDTO {

    //region Fields
    private String receiverEmail;
    private String giverEmail;
    private String startDate;
    private String endDate;
    //endregion

    //region Setters
    public void setDeleted(boolean deleted) {
    }
    //endregion

    //region Constructors
    public AttorneyDTO(String receiverEmail, String giverEmail, boolean deleted, String startDate, String endDate) {
        // Each string is kept exactly as passed, with no checks, so a null argument comes back as
        // null from its getter.
        this.receiverEmail = receiverEmail;
        this.giverEmail = giverEmail;
        this.startDate = startDate;
        this.endDate = endDate;
    }
    //endregion

    //region Getters
    public String getEndDate() {
        return endDate;
    }

    public String getGiverEmail() {
        return giverEmail;
    }

    public String getReceiverEmail() {
        return receiverEmail;
    }

    public String getStartDate() {
        return startDate;
    }
    //endregion

    //region Setters
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGiverEmail(String giverEmail) {
        this.giverEmail = giverEmail;
    }

    public void setReceiverEmail(String receiverEmail) {
        this.receiverEmail = receiverEmail;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    //endregion
}
