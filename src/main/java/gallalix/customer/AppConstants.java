/*
 * Holds the name of a fonts directory and the two Roboto font file names.
 */
package gallalix.customer;

public class AppConstants {

    public static final String FONTS_DIR = "fonts";
    public static final String FONT_ROBOTO_REGULAR = "Roboto-Regular.ttf";
    public static final String FONT_ROBOTO_BOLD = "Roboto-Bold.ttf";

}
