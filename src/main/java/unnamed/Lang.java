package unnamed;

/**
 * The language of the game's texts.
 */
public class Lang {
    private static int language = 0;

    public static void setLanguage(int language) {
        Lang.language = language;
    }
}
