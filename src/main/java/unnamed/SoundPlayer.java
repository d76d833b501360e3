/*
 * Plays one WAV resource at a time. play always stops and closes the previous Player before
 * creating, realizing, looping and starting a new one. Errors are swallowed, so track can name a
 * sound that is not playing.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer {
    // the track now playing ("menu", "gate"), null when stopped
    public String track;
    private Player player;

    // plays /sound/<name>.wav; loop = endless, otherwise n times
    public void play(String name, boolean loop, int n) {
        stop();
        track = name;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + name + ".wav"), "audio/x-wav");
            player.realize();
            // In the media API, -1 loops forever. n = 0 makes setLoopCount throw, and the catch
            // then leaves nothing playing.
            player.setLoopCount(loop ? -1 : n);
            player.start();
        } catch (Exception e) {
        }
    }

    public void stop() {
        track = null;
        if (player != null) {
            try {
                player.stop();
                player.close();
            } catch (Exception e) {
            }
            player = null;
        }
    }
}
