/*
 * Serializable holder for a list of id strings together with an approver, an integer status and an
 * operation description. The fields start as null or 0 until they are set. setIdList keeps the
 * given list by reference, so later changes to that list show through getIdList.
 */
package tr.com.ixtenia.mobilonay.model;

import java.io.Serializable;
import java.util.List;

public class MultipleApproveModel implements Serializable {
    private List<String> idList;
    private String approver;
    private int status;
    private String operationDescription;

    public String getApprover() {
        return approver;
    }

    public List<String> getIdList() {
        return idList;
    }

    public String getOperationDescription() {
        return operationDescription;
    }

    public int getStatus() {
        return status;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    public void setOperationDescription(String operationDescription) {
        this.operationDescription = operationDescription;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
