package clean.antivirus.bg;

/**
 * Keep-alive service SplashActivity starts on its API range; it runs LockMonitorService's heartbeat.
 */
public class ServiceP4 extends LockMonitorService {
}
