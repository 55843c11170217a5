/*
 * Eight colors whose numbers are dropped; ordinals 0 to 7 match them.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

public enum OperationItemColor {
    DEFAULT(0),
    BLUE(1),
    RED(2),
    GRAY(3),
    YELLOW(4),
    GREEN(5),
    PURPLE(6),
    ULTRAMARINE(7);

    OperationItemColor(int value) {
    }
}
