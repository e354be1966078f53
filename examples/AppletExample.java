// Plays the browser's part for the applet start: no applet viewer is served here, so this makes
// the applet, then calls init() and start() as a browser would.
// Run: java -cp target/classes examples/AppletExample.java (inside stubs/loopnet, under a display)
import velrifen.AppMain;

public class AppletExample {
    public static void main(String[] args) {
        AppMain applet = new AppMain();
        applet.init();
        applet.start();
    }
}
