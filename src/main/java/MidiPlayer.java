/*
 * Loads the MIDI resource /1.mid into a prefetched Player when constructed. playMusic stops that
 * player and starts it again, unless UiConstants.musicOff is set.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The class is for playing the midi music.
 */
public final class MidiPlayer {

    /**
     * Stays null if opening the stream or creating the player fails, because loadMidi swallows the
     * exception; playMusic then does nothing.
     */
    public Player player = null;

    public MidiPlayer() {
        loadMidi();
    }

    private void loadMidi() {
        InputStream is = null;
        try {
            is = getClass().getResourceAsStream("/1.mid");
            player = Manager.createPlayer(is, "audio/midi");
            player.prefetch();
        } catch (Exception ex) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                     ex.printStackTrace();
                }
            }
        }
    }

    public final void playMusic() {
        if (UiConstants.musicOff) {
            return;
        }
        if (player != null) {
            try {
                player.stop();
                // Prefetches again only when the player is in some other state, so an already
                // prefetched player is not acquired twice.
                if (player.getState() != Player.PREFETCHED) {
                    player.prefetch();
                }
                player.start();
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
        }
    }//---playMusic()---.
}//---class MidiPlayer---.

//ends.
