/*
 * Four colors whose numbers are dropped; ordinals 0 to 3 match them.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

public enum DescriptionItemColor {
    DEFAULT(0),
    BLUE(1),
    RED(2),
    GRAY(3);

    DescriptionItemColor(int value) {
    }
}
