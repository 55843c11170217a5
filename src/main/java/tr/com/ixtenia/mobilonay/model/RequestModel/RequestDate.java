package tr.com.ixtenia.mobilonay.model.RequestModel;

public enum RequestDate {
    //Haftalık, iki haftalık ve aylık talepler için enum şablonu.
    WEEK(0),
    TWO_WEEK(1),
    MONTH(2);

    RequestDate( int value ) {}
}
