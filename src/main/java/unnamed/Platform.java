package unnamed;

import com.valroto.game.GameMidlet;

/**
 * Calls on the phone platform.
 */
public class Platform {
    /**
     * Ends the MIDlet.
     */
    public static void close() {
        GameMidlet.exitGame();
    }
}
