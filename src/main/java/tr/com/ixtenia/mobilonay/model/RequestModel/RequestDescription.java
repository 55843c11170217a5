/*
 * Holds one description line of a request, filled either from JSON through Jackson or from a
 * DESCRIPTIONS row through the Cursor constructor, and written back by RequestDescriptionList. The
 * Cursor constructor maps each column by name and turns the stored COLOR and TYPOGRAPHY integers
 * back into enum constants by ordinal.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped, so extra fields in a payload don't make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestDescription implements Serializable {

    private DescriptionItemColor color;

    private String data;

    private String descriptionId;

    @JsonProperty("line_number")
    private int lineNumber;

    /**
     * Left out of JSON in both directions; it is filled from the REQUESTID column or by the setter
     * and links the line to its parent request.
     */
    @JsonIgnore
    private String requestId;

    private int type;

    private DescriptionItemTypography typography;

    public RequestDescription() {}

    public DescriptionItemColor getColor() {
        return this.color;
    }

    public String getData() {
        return this.data;
    }

    public String getDescriptionId() {
        return this.descriptionId;
    }

    public int getLineNumber() {
        return this.lineNumber;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public int getType() {
        return this.type;
    }

    public DescriptionItemTypography getTypography() {
        return this.typography;
    }

    public void setColor( DescriptionItemColor color ) {
        this.color = color;
    }

    public void setData( String data ) {
        this.data = data;
    }

    public void setDescriptionId( String descriptionId ) {
        this.descriptionId = descriptionId;
    }

    public void setLineNumber( int lineNumber ) {
        this.lineNumber = lineNumber;
    }

    public void setRequestId( String requestId ) {
        this.requestId = requestId;
    }

    public void setType( int type ) {
        this.type = type;
    }

    public void setTypography( DescriptionItemTypography typography ) {
        this.typography = typography;
    }

    /**
     * Reads only the current row and doesn't advance the cursor, so the caller must first move it
     * onto a valid row.
     */
    public RequestDescription( Cursor cursor ) {
        this.setRequestId( cursor.getString( cursor.getColumnIndex( "REQUESTID" ) ) );
        this.setDescriptionId( cursor.getString( cursor.getColumnIndex( "DESCRIPTIONID" ) ) );
        this.setType( cursor.getInt( cursor.getColumnIndex( "TYPE" ) ) );
        this.setLineNumber( cursor.getInt( cursor.getColumnIndex( "LINE_NUMBER" ) ) );
        this.setData( cursor.getString( cursor.getColumnIndex( "DATA" ) ) );
        // The column holds the ordinal written by saveDescriptions, so reordering the enum
        // constants changes what stored rows mean: a stored 2 maps to the third constant, and a
        // value outside the range throws ArrayIndexOutOfBoundsException.
        this.setColor( DescriptionItemColor.values()[cursor.getInt( cursor.getColumnIndex( "COLOR" ) )] );
        this.setTypography( DescriptionItemTypography.values()[cursor.getInt( cursor.getColumnIndex( "TYPOGRAPHY" ) )] );
    }
}
