/*
 * Timer dialog values: interval in milliseconds (default 15000), repeats with -1 meaning endless,
 * and initial start state.
 */
package unnamed;

import java.net.URL;

@SuppressWarnings("serial")
public final class TimerSettings extends DialogModel {
    public URL iconUrl;
    public long interval = 15000;
    public int repeats = -1;
    public boolean active = false;
    String info = "Here you can adjust the timer settings";
}
