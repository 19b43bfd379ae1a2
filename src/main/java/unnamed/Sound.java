package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 音乐播放：播放 MIDI 资源。A media failure only leaves the game silent.
 */
public class Sound {
    private Player player = null;
    private boolean enabled = true;

    /**
     * Plays a MIDI resource, replacing what played before; loopCount -1 loops for ever. Does
     * nothing while sound is off.
     */
    public void play(String path, int loopCount) {
        release();
        if (!enabled) {
            return;
        }
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception ex) {
            System.out.println("Sound " + path + ": " + ex);
            release();
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ex) {
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void release() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
