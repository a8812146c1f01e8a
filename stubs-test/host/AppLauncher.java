/*
 * Stand-in for the device: the host part of starting the app. It starts the certificate-service
 * stand-in, then runs SplashRun under Robolectric, which launches SplashActivity as the launcher
 * would, lets the 2 s splash timer run, prints the screen it reaches and writes a PNG of it.
 * Not a test: `mvn -B -q test-compile exec:exec@start` (README).
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class AppLauncher {
    public static void main(String[] args) throws Exception {
        System.setProperty("host.screenshot", args.length > 0 ? args[0] : "screen.png");
        nims.server.CertificateServer server = nims.server.CertificateServer.start(8089);
        try {
            Result result = new JUnitCore().run(SplashRun.class);
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
            }
            System.exit(result.wasSuccessful() ? 0 : 1);
        } finally {
            server.stop();
        }
    }
}
