/*
 * Three styles whose numbers are dropped; ordinals 0 to 2 match them.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

public enum DescriptionItemTypography {
    NORMAL(0),
    BOLD(1),
    ITALIC(2);

    DescriptionItemTypography(int value) {
    }
}
